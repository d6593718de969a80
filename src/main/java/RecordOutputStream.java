import java.io.ByteArrayOutputStream;

/** Collects the bytes of a record store record. */
public final class RecordOutputStream extends ByteArrayOutputStream {
	public final byte[] getBuffer() { return buf; }
}
