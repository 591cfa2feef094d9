package eu.jaltador.common.util;

/**
 * Name/value pair (HTTP header or URL parameter); small replacement for
 * org.apache.http.message.BasicNameValuePair, which Android no longer ships.
 */
public class BasicNameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Nothing is encoded; a null name or value prints as "null".
        return name + "=" + value;
    }
}
