/*
 * Lets Gson read and write a base type by its concrete subtype. registerSubtype records each class
 * under its simple name. Gson calls create for each type it needs, and create answers only for the
 * exact base type. The adapter writes an object with the label field first, followed by the
 * subtype's own fields. It reads by removing the label field and passing the rest to that
 * subtype's adapter. Subtypes must be registered before the Gson instance first asks for the base
 * type, because the delegates are gathered at that moment and Gson caches the adapter.
 */
package eu.jaltador.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson factory for a polymorphic base type: the JSON of each registered subtype carries its
 * label (the subtype's simple name) in the field {@code typeFieldName}, which picks the subtype
 * when reading.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * Keyed by simple name, so two registered classes with the same simple name in different
     * packages collide and the later one wins.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type) {
        labelToSubtype.put(type.getSimpleName(), type);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // Exact match only: subclasses and other types get null, so Gson moves on to its other
        // factories.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> delegates = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets the adapter Gson would
            // use without it.
            delegates.put(entry.getKey(), gson.getDelegateAdapter(this, TypeToken.get(entry.getValue())));
        }
        // Wrapped in nullSafe, so Gson handles nulls before write and read run, and the null
        // checks inside act only as a fallback.
        return new TypeAdapter<R>() {
            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The runtime class decides the label. An instance of an unregistered class,
                // including the base type itself, fails here.
                String label = value.getClass().getSimpleName();
                TypeAdapter<R> delegate = (TypeAdapter<R>) delegates.get(label);
                if (delegate == null) {
                    throw new JsonParseException("subtype not registered: " + label);
                }
                // getAsJsonObject throws if a subtype serializes to anything other than an object.
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject labelled = new JsonObject();
                // The label goes in first so it leads the output. A subtype field named like
                // typeFieldName would overwrite its value when copied below.
                labelled.add(typeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                    labelled.add(field.getKey(), field.getValue());
                }
                Streams.write(labelled, out);
            }

            @Override
            @SuppressWarnings("unchecked")
            public R read(JsonReader in) throws IOException {
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // remove takes the label out so the subtype adapter does not see it.
                // getAsJsonObject throws if the element is not an object.
                JsonElement label = element.getAsJsonObject().remove(typeFieldName);
                // Example: with typeFieldName "type" and a registered Circle,
                // {"type":"Circle","r":2} reads as a Circle with r 2. A missing label, or an
                // unknown one such as "Square", throws.
                TypeAdapter<R> delegate = label == null ? null : (TypeAdapter<R>) delegates.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("cannot read " + baseType + ": unknown " + typeFieldName + " " + label);
                }
                return delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }
}
