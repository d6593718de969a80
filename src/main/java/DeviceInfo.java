/** The Bluetooth class of a device: its major and minor device class. */
public final class DeviceInfo {
	private final int deviceClass;

	/** @param deviceClass The class-of-device number. */
	public DeviceInfo(final int deviceClass) { this.deviceClass = deviceClass; }

	public final int getMajorClass() { return (deviceClass >> 8) & 0x1F; }

	public final int getMinorClass() { return (deviceClass >> 2) & 0x3F; }
}
