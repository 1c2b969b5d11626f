/*
 * Serializes one object through a gzip stream into a byte array, the packed form the serialized
 * menu sends.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs objects for the serialized menu: serialized, then gzip-compressed.
 */
public class Zip {

	public static byte[] zipObject(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
		out.writeObject(object);
		// Closing writes the gzip trailer; bytes taken before it would be incomplete.
		out.close();
		return bytes.toByteArray();
	}
}
