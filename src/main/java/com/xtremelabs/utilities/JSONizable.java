package com.xtremelabs.utilities;

import com.google.xlgson.stream.JsonReader;
import com.google.xlgson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

/**
 * Subclasses define the JSON form. The stream overloads wrap the given stream and close it
 * afterwards.
 */
public abstract class JSONizable implements Serializable {
	public abstract void toJSON(JsonWriter writer) throws IOException;
	public abstract void createFromJSON(JsonReader reader) throws IOException;  

	public void toJSON(OutputStream stream) throws IOException {
        OutputStreamWriter outputStreamWriter = null;
        JsonWriter writer = null;
        try {
            // Writes text in the platform default charset, and createFromJSON reads it back the
            // same way.
            outputStreamWriter = new OutputStreamWriter(stream);
            writer = new JsonWriter(outputStreamWriter);
            // Closing the writer closes the wrapped stream, so the caller's stream cannot be used
            // afterwards.
            toJSON(writer);
            writer.close();
        } finally {
            // After success this repeats the close. After a failure it closes quietly so the
            // original exception propagates.
            if (writer != null) {
            	try { writer.close(); } catch (IOException e) { }
            }
            if (outputStreamWriter != null) {
            	try { outputStreamWriter.close(); } catch (IOException e) { }
            }
        }
	}
	
	public void createFromJSON(InputStream stream) throws IOException {
		BufferedReader inputStreamReader = null;
		JsonReader reader = null;
        try {
            inputStreamReader = new BufferedReader(new InputStreamReader(stream));
            reader = new JsonReader(inputStreamReader);
            createFromJSON(reader);
            reader.close();
        } finally {
            if (inputStreamReader != null) {
            	try { inputStreamReader.close(); } catch (IOException e) { }
            }
            if (reader != null) {
            	// Unlike the writer path, a failure here is not suppressed and can replace an
            	// exception thrown while parsing.
            	reader.close();
            }
        }
	}
	
	// Java serialization is routed through the JSON representation:
	// writeObject and readObject delegate to toJSON and createFromJSON.
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Fields go out in whatever order the subclass's toJSON writes them, and readObject reads
		// them back in that order.
		// The JSON text is built in a buffer, so closing the JSON writer cannot close the object
		// stream. The same bytes as before are written as this object's custom data.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		toJSON(bytes);
		out.write(bytes.toByteArray());
	}
	
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Reads this object's custom data up to its end, where read returns -1, so the JSON reader
		// neither reads past it nor closes the object stream.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = stream.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		createFromJSON(new ByteArrayInputStream(bytes.toByteArray()));
	}
}
