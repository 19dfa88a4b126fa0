/*
 * Streaming quality levels with int codes and a bitrate label.
 */
package core.classes;

public enum StreamQuality {
	Low(0),
	Medium(1),
	High(2);

  private final int value;

	private StreamQuality(int value)
  {
    this.value = value;
  }

	public int getValue()
  {
    return value;
  }
	
  /**
   * Switches on the code: 0 gives "128 kbps", 1 gives "256 kbps", and 2 or any other code gives
   * "320 kbps".
   */
  public String toValueString() {
    String output;
    int qualityType = getValue();
    switch (qualityType) {
      case 0:
        output = "128 kbps";
        break;
      case 1:
        output = "256 kbps";
        break;
      case 2:
      default:
        output = "320 kbps";
        break;
    }
    return output;
  }
}
