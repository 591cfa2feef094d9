package eu.jaltador.common.entity;

import java.util.Date;

/**
 * Settings on JaltaDor controller (temperature limits, authorized numbers, alarm level...)
 */
public class Setup extends DataObject {

	/**
	 * Java serialization uses this value to check class compatibility. Changing it makes instances
	 * written under the current value unreadable.
	 */
	private static final long serialVersionUID = 7117443169466984920L;
	
	/**
	 * The controller which setup belongs to
	 */
	private long controllerId;
	/**
	 * Temperature value when Premise Temperature Warning is reported
	 */
	private String paramHighTemp;
	/**
	 * Temperature value when Premise Freezing Temperature Warning is reported
	 */
	private String paramLowTemp;
	/**
	 * Delay value when No Mains Power Alarm is reported
	 */
	private String paramNoPower;
	/**
	 * Maximum RSSI Signal Level Warning, RSSI Level range from 0 to 31 (31 is highest signal intensity)
	 */
	private String paramService;
	/**
	 * Humidity value when Humidity Alarm is reported
	 */
	private String paramHighHumidity;
    /**
     * Humidity value when Dry air Alarm is reported
     */
    private String paramLowHumidity;
	/**
	 * Connection Failure Warning; If this parameter is set to 0; no warning is issued 
	 */
	private String paramConnection;
	
	/**
	 * Low electricity price alert on controller.
	 */
    private String paramLowElectricityPrice;
	
	/**
	 * High electricity price alert on controller.
	 */
    private String paramHighElectricityPrice;
	
	/**
	 * Electricity market id
	 */
    private String electricityMarket;
	
	/**
	 * Automatically detected remote profile - 0 = no; 1 = yes
	 */
    private int remoteAutodetected;
	
	/**
	 * Temperature correction
	 */
    private String paramTempCorrection;    
	
	/**
	 * Authorized number of user who can change controller parameters and receive warnings, starts with +
	 */
	private String ownerNumber;
	
	/**
	 * Authorized number of user who can receive warnings, starts with +
	 */
	private String user1Number;
	
	/**
	 * Authorized number of user who can receive warnings, starts with +
	 */
	private String user2Number;
	
	/**
	 * Authorized number can call controller and immediately hang up to set it to Normal mode from Security mode (Optional, when =0; parameter is disabled) 
	 * If immediately hang up is not supported by mobile phone module then call to controller from authorized number will set it to Normal mode from Security mode
	 * after No Signal Delay elapsed
	 */
	private String ownerRingCode;
	/**
	 * Authorized number can call controller and immediately hang up to set it to Normal mode from Security mode (Optional, when =0; parameter is disabled) 
	 * If immediately hang up is not supported by mobile phone module then call to controller from authorized number will set it to Normal mode from Security mode
	 * after No Signal Delay elapsed
	 */
	private String user1RingCode;
	/**
	 * Authorized number can call controller and immediately hang up to set it to Normal mode from Security mode (Optional, when =0; parameter is disabled) 
	 * If immediately hang up is not supported by mobile phone module then call to controller from authorized number will set it to Normal mode from Security mode
	 * after No Signal Delay elapsed
	 */
	private String user2RingCode;
	
	/**
	 * Set only by the owner-number constructor and setDatetime. The parameter constructor leaves
	 * it null.
	 */
	private Date datetime;
	
	/**
	 * Only the owner number and datetime are taken. Every other setting starts null and
	 * remoteAutodetected starts 0. The id is not set here and keeps whatever DataObject gives it.
	 */
	public Setup(long controllerId, String ownerNumber, Date datetime) {
		super();
		this.controllerId = controllerId;
		this.ownerNumber = ownerNumber;
		this.datetime = datetime;
		this.user1Number = null;
		this.user2Number = null;
		this.ownerRingCode = null;
		this.user1RingCode = null;
		this.user2RingCode = null;
		this.paramHighTemp = null;
		this.paramLowTemp = null;
		this.paramNoPower = null;
		this.paramService = null;
		this.paramLowHumidity = null;
		this.paramHighHumidity = null;
		this.paramConnection = null;
		this.paramTempCorrection = null;
		this.remoteAutodetected = 0;
		this.electricityMarket = null;
		this.paramHighElectricityPrice = null;
		this.paramLowElectricityPrice = null;
	}
	
	/**
	 * Builds a Setup from stored parameter values only. The owner and user numbers, the three ring
	 * codes and datetime are left null, so they must be set separately if needed.
	 */
	public Setup(long id, long controllerId, String paramHighTemp, String paramLowTemp,
			String paramNoPower, String paramService,
			String paramLowHumidity, String paramHighHumidity,
			String paramConnection, String paramTempCorrection,
			int remoteAutodetected, String electricityMarket,
			String paramLowElectricityPrice, String paramHighElectricityPrice) {
		
		super();
		this.id = id;
		this.controllerId = controllerId;
		this.paramHighTemp = paramHighTemp;
		this.paramLowTemp = paramLowTemp;
		this.paramNoPower = paramNoPower;
		this.paramService = paramService;
		this.paramHighHumidity = paramHighHumidity;
		this.paramLowHumidity = paramLowHumidity;
		this.paramConnection = paramConnection;
		this.paramTempCorrection = paramTempCorrection;
		this.remoteAutodetected = remoteAutodetected;
		this.electricityMarket = electricityMarket;
		this.paramLowElectricityPrice = paramLowElectricityPrice;
		this.paramHighElectricityPrice = paramHighElectricityPrice;
	}
	
	/**
	 * Every field keeps its Java default: null strings and datetime, controllerId 0,
	 * remoteAutodetected 0.
	 */
	public Setup() {
		super();
	}
	
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	
	public Date getDatetime() {
		return datetime;
	}

	public void setControllerId(long controllerId) {
		this.controllerId = controllerId;
	}

	public long getControllerId() {
		return controllerId;
	}

	public String getOwnerNumber() {
		return ownerNumber;
	}

	public void setOwnerNumber(String ownerNumber) {
		this.ownerNumber = ownerNumber;
	}

	public String getUser1Number() {
		return user1Number;
	}

	public void setUser1Number(String user1Number) {
		this.user1Number = user1Number;
	}

	public String getUser2Number() {
		return user2Number;
	}

	public void setUser2Number(String user2Number) {
		this.user2Number = user2Number;
	}

	public String getOwnerRingCode() {
		return ownerRingCode;
	}

	public void setOwnerRingCode(String ownerRingCode) {
		this.ownerRingCode = ownerRingCode;
	}

	public String getUser1RingCode() {
		return user1RingCode;
	}

	public void setUser1RingCode(String user1RingCode) {
		this.user1RingCode = user1RingCode;
	}

	public String getUser2RingCode() {
		return user2RingCode;
	}

	public void setUser2RingCode(String user2RingCode) {
		this.user2RingCode = user2RingCode;
	}

	public String getParamLowTemp() {
		return paramLowTemp;
	}

	public void setParamLowTemp(String paramLowTemp) {
		this.paramLowTemp = paramLowTemp;
	}

	public String getParamNoPower() {
		return paramNoPower;
	}

	public void setParamNoPower(String paramNoPower) {
		this.paramNoPower = paramNoPower;
	}

	public String getParamService() {
		return paramService;
	}

	public void setParamService(String paramService) {
		this.paramService = paramService;
	}	

	public String getParamHighTemp() {
		return paramHighTemp;
	}
	
	public void setParamHighTemp(String paramHighTemp) {
		this.paramHighTemp = paramHighTemp;
	}

	public void setParamLowHumidity(String paramLowHumidity) {
        this.paramLowHumidity = paramLowHumidity;
    }

	public void setParamHighHumidity(String paramHighHumidity) {
        this.paramHighHumidity = paramHighHumidity;
    }
	
	public void setParamConnection(String paramConnection) {
		this.paramConnection = paramConnection;
	}
	
	public void setParamTempCorrection(String paramTempCorrection) {
		this.paramTempCorrection = paramTempCorrection;
	}
	
	public String getParamTempCorrection() {
		return paramTempCorrection;
	}
	
	public String getElectricityMarket() {
		return electricityMarket;
	}
	
	public void setElectricityMarket(String electricityMarket) {
		this.electricityMarket = electricityMarket;
	}
	
	public String getParamHighElectricityPrice() {
		return paramHighElectricityPrice;
	}
	
	public void setParamHighElectricityPrice(String paramHighElectricityPrice) {
		this.paramHighElectricityPrice = paramHighElectricityPrice;
	}
	
	public String getParamLowElectricityPrice() {
		return paramLowElectricityPrice;
	}
	
	public void setParamLowElectricityPrice(String paramLowElectricityPrice) {
		this.paramLowElectricityPrice = paramLowElectricityPrice;
	}

	/**
	 * Lists every field except the inherited id. A null value prints as the text null inside
	 * quotes.
	 */
	@Override
	public String toString() {
		return "Setup{" +
				"controllerId=" + controllerId +
				", datetime=" + datetime +
				", ownerNumber='" + ownerNumber + '\'' +
				", user1Number='" + user1Number + '\'' +
				", user2Number='" + user2Number + '\'' +
				", ownerRingCode='" + ownerRingCode + '\'' +
				", user1RingCode='" + user1RingCode + '\'' +
				", user2RingCode='" + user2RingCode + '\'' +
				", paramLowTemp='" + paramLowTemp + '\'' +
				", paramHighTemp='" + paramHighTemp + '\'' +
				", paramNoPower='" + paramNoPower + '\'' +
				", paramService='" + paramService + '\'' +
				", paramLowHumidity='" + paramLowHumidity + '\'' +
				", paramHighHumidity='" + paramHighHumidity + '\'' +
				", paramConnection='" + paramConnection + '\'' +
				", paramTempCorrection='" + paramTempCorrection + '\'' +
				", electricityMarket='" + electricityMarket + '\'' +
				", paramHighElectricityPrice='" + paramHighElectricityPrice + '\'' +
				", paramLowElectricityPrice='" + paramLowElectricityPrice + '\'' +
				", remoteAutodetected=" + remoteAutodetected +
				'}';
	}

	public String getParamLowHumidity() {
		return paramLowHumidity;
	}

	public String getParamHighHumidity() {
		return paramHighHumidity;
	}

	public String getParamConnection() {
		return paramConnection;
	}

	public int getRemoteAutodetected() {
        return remoteAutodetected;
    }
	
	/**
	 * Any int is accepted. The field comment defines only 0 (no) and 1 (yes).
	 */
	public void setRemoteAutodetected(int remoteAutodetected) {
	    this.remoteAutodetected = remoteAutodetected;
    }
	
}
