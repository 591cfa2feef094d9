/*
 * Holds one consumption reading: a timestamp string and a consumption value, with fields named
 * exactly like the keys of the JSON record shown below.
 */
package eu.jaltador.android.data;

public class ConsumptionHistory {

	//{"Timestamp":"2014-04-03","Consumption":"24.000000000"}
	String Timestamp;
	/**
	 * Boxed Double, so it stays null when no value was set.
	 */
	Double Consumption;
	
	public Double getConsumption() {
		return Consumption;
	}
	
	public String getTimestamp() {
		return Timestamp;
	}
	
	@Override
	public String toString() {
		
		return this.getClass().getSimpleName() + " { Timestamp:" + Timestamp  + "\n, Consumption:" + Consumption + " }";
	}
}
