package Daltatra;

/**
 * A name and its value, as SettingsStorage keeps them for each line of config.ini.
 */
class DoubleString {

	private String a;
	private String b;

	public DoubleString(String a, String b) {
		this.a = a;
		this.b = b;
	}

	public String getA() {
		return a;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}
}
