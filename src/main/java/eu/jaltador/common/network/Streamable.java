package eu.jaltador.common.network;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A base interface, for entities with content that needs to be streamed when calling {@link #createStream()}.
 */
public interface Streamable extends Closeable
{
	/**
	 * Open a new inputStream on the entity to start consuming it.
	 *
	 * @return an {@link InputStream} to consume the content of the entity.
	 * @throws IOException if an I/O error occurred
	 */
	InputStream createStream() throws IOException;
}
