package Daltatra;

/**
 * A name and its value, as SettingsStorage keeps them for each line of config.ini.
 */
class DoubleString {

	private String name;
	private String value;

	public DoubleString(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
