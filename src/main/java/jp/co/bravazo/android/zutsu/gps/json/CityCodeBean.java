/*
 * Holds the result of a city-code lookup, which is the code itself plus the response's message and
 * numeric result code. CityCodeParser fills it through the setters, and toString prints it as
 * CityCodeBean{cityCode='…', resultMessage='…', resultCode=…}.
 */
package jp.co.bravazo.android.zutsu.gps.json;

public class CityCodeBean {
	private String cityCode;
	private String resultMessage;
	/**
	 * Being a primitive, it reads 0 until setResultCode is called.
	 */
	private int resultCode;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CityCodeBean{");
		sb.append("cityCode='").append(cityCode).append('\'');
		sb.append(", resultMessage='").append(resultMessage).append('\'');
		sb.append(", resultCode=").append(resultCode);
		sb.append('}');
		return sb.toString();
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
