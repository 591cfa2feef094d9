/*
 * Carries three strings, a start time, an end time and a sample limit, set only by the
 * constructor.
 */
package eu.jaltador.common.entity;

import java.io.Serializable;

public class GetParamHistoryInput implements Serializable {

	private String TimeStart;
	private String TimeEnd;
	private String SamplesMax;
	
	public GetParamHistoryInput(String timeStart, String timeEnd, String samplesMax){
		TimeStart = timeStart;
		TimeEnd = timeEnd;
		SamplesMax = samplesMax;
	}
}
