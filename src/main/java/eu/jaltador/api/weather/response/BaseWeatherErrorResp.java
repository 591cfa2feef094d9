/*
 * Error reply of the weather API: a code and a message. The exception is transient, so Java
 * serialization leaves it out; it is attached through setException.
 */
package eu.jaltador.api.weather.response;

import java.io.Serializable;

public class BaseWeatherErrorResp implements Serializable
{
    private static final long serialVersionUID = -2479125308630194427L;

    protected int                   cod;
    protected String                message;
    protected transient Exception   exception;

    public void setException(final Exception e)
    {
        this.exception = e;
    }
}
