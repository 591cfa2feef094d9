/*
 * Holds start time, end time and maximum sample count as strings fixed at construction; nothing
 * checks their format or order.
 */
package eu.jaltador.android.data.response;

import java.io.Serializable;

public class GetParamHistoryInput implements Serializable {

    String TimeStart;

    String TimeEnd;

    String SamplesMax;

    public GetParamHistoryInput(String timeStart, String timeEnd, String samplesMax) {
        this.TimeStart = timeStart;
        this.TimeEnd = timeEnd;
        this.SamplesMax = samplesMax;
    }
}
