/*
 * Streams a fixed string as bytes in the platform default charset; each createStream call opens a
 * new in-memory stream and keeps it so that close can release it.
 */
package eu.jaltador.common.network;

import android.text.TextUtils;

import eu.jaltador.common.api.BaseRequestUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamableText implements Streamable
{
	private String text;

	private ByteArrayInputStream is;

	public StreamableText(String text)
	{
		this.text = text;
	}

	@Override
	public InputStream createStream() throws IOException
	{
		// A null or empty text fails here, before any stream is created or stored.
		if (TextUtils.isEmpty(text))
		{
			throw new IOException("No text to stream, text can't be empty!");
		}

		is = new ByteArrayInputStream(text.getBytes());
		return is;
	}

	@Override
	public void close() throws IOException
	{
		BaseRequestUtil.closeClosable(is);
		is = null;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " with text content:\n" + text;
	}
}
