package com.dalverix.commons.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object utility class.
 * 
 */
public class ObjectUtil {

	/**
	 * Writes a single object to the given OutputStream. The protocol for
	 * writing a single object is writeObject(Object obj).
	 *
	 * @param obj The object will be written into the stream.
	 * @param output The stream as an object output stream.
	 * @throws NullPointerException If the output is a null reference.
	 * @throws IOException If the stream was broken or something happens.
	 */
	public static void writeObject(Serializable obj, OutputStream output) throws IOException {
		if (obj == null)
			return;
		if (output == null)
			throw new NullPointerException("OutputStream must be specified!");
		/*
		 * We use ObjectOutputStream to perform that.
		 */
		ObjectOutputStream objectOut = null;
		if (output instanceof ObjectOutputStream)
			objectOut = (ObjectOutputStream) output;
		else
			objectOut = new ObjectOutputStream(output);
		objectOut.writeObject(obj);
		objectOut.flush();
	}

	/**
	 * Writes an array of objects to the given OutputStream. The protocol for
	 * writing an array of objects writeObject(Object obj).
	 *
	 * @param objs The objects will be written into the stream.
	 * @param output The stream as an object output stream.
	 * @throws NullPointerException If the output is a null reference.
	 * @throws IOException If the stream was broken or something happens.
	 */
	public static void writeObjects(Serializable[] objs, OutputStream output) throws IOException {
		if (objs == null)
			return;
		if (output == null)
			throw new NullPointerException("OutputStream must be specified!");

		/*
		 * We use ObjectOutputStream to perform that.
		 */
		ObjectOutputStream objectOut = null;
		if (output instanceof ObjectOutputStream)
			objectOut = (ObjectOutputStream) output;
		else
			objectOut = new ObjectOutputStream(output);
		for (int i = 0; i < objs.length; i++) {
			objectOut.writeObject(objs[i]);
		}
		objectOut.flush();
	}

	/**
	 * Writes a single object to the given file. The protocol for writing
	 * the files is writeObject(Object obj).
	 * 
	 * @param obj The object will be written into the file.
	 * @param file The path to the output file.
	 * @throws IOException If there are IO problems.
	 */
	public static void writeObject(Serializable obj, File file) throws IOException {
		OutputStream out = null;
		try {
			out = FileUtil.openOutputStream(file, false);
			writeObject(obj, out);
		}
		finally {
			StreamUtil.close(out);
		}
	}

	/**
	 * Writes an array of objects to the given file. The protocol for writing
	 * the files is writeObject(Object obj).
	 * 
	 * @param objs The objects will be written into the file.
	 * @param file The path to the output file.
	 * @throws IOException If there are IO problems.
	 */
	public static void writeObjects(Serializable[] objs, File file) throws IOException {
		OutputStream out = null;
		try {
			out = FileUtil.openOutputStream(file, false);
			writeObjects(objs, out);
		}
		finally {
			StreamUtil.close(out);
		}
	}

	/**
	 * Reads a single object from this stream.
	 *
	 * @param input The InputStream to read the object.
	 * @return The object readed from the stream.
	 * @throws IOException If something happens.
	 * @throws ClassNotFoundException If some objects were broken.
	 * @throws NullPointerException If input is null.
	 */
	public static Object readObject(InputStream input) throws IOException, ClassNotFoundException {
		if (input == null)
			throw new NullPointerException("InputStream must be specified!");

		/*
		 * Read an object from the stream.
		 */
		Object object = null;

		/*
		 * We use ObjectInputStream to perform that.
		 */
		ObjectInputStream objectIn = null;
		if (input instanceof ObjectInputStream)
			objectIn = (ObjectInputStream) input;
		else
			objectIn = new ObjectInputStream(input);
		object = objectIn.readObject();
		return object;
	}

	/**
	 * Reads an array of objects from this stream.
	 *
	 * @param input The InputStream to read the object.
	 * @return The objects readed from the stream.
	 * @throws IOException If something happens.
	 * @throws ClassNotFoundException If some objects were broken.
	 * @throws NullPointerException If input is null.
	 */
	public static Object[] readObjects(InputStream input) throws IOException, ClassNotFoundException {
		if (input == null)
			throw new NullPointerException("InputStream must be specified!");

		/*
		 * We use ObjectInputStream to perform that.
		 */
		ObjectInputStream objectIn = null;
		if (input instanceof ObjectInputStream)
			objectIn = (ObjectInputStream) input;
		else
			objectIn = new ObjectInputStream(input);
		List objectList = new ArrayList();
		Object object = null;
		try {
			while (true) {
				object = objectIn.readObject();
				objectList.add(object);
			}// End of while(...)
		}// End of try(...)
		catch (EOFException e) {
			// The reader will use EOFException as the end of the stream.
		}
		Object[] objects = new Object[objectList.size()];
		objectList.toArray(objects);
		return objects;
	}

	/**
	 * Reads a single object from the given file.
	 *
	 * @param file Object input file.
	 * @return The object readed from the file.
	 * @throws IOException If something happens.
	 * @throws ClassNotFoundException If some objects were broken.
	 */
	public static Object readObject(File file) throws IOException, ClassNotFoundException {
		Object object = null;
		InputStream input = null;
		try {
			input = FileUtil.openInputStream(file);
			object = readObject(input);
		}// End of try(...)
		finally {
			StreamUtil.close(input);
		}
		return object;
	}

	/**
	 * Reads an array of objects from the given file.
	 *
	 * @param file Object input file.
	 * @return The objects readed from the file.
	 * @throws IOException If something happens.
	 * @throws ClassNotFoundException If some objects were broken.
	 */
	public static Object[] readObjects(File file) throws IOException, ClassNotFoundException {
		Object[] object = null;
		InputStream input = null;
		try {
			input = FileUtil.openInputStream(file);
			object = readObjects(input);
		}// End of try(...)
		finally {
			StreamUtil.close(input);
		}
		return object;
	}

	/**
	 * Clones the object by writing the Object into Object output stream and
	 * reading it again to create a new object.
	 * 
	 * @param obj The object to be cloned.
	 * @return The copy of the input object, or null if its class cannot be found.
	 * @throws IOException If something happens.
	 */
	public static Object clone(Serializable obj) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeObject(obj, out);
		ByteArrayInputStream input = new ByteArrayInputStream(out.toByteArray());
		try {
			return readObject(input);
		}
		catch (ClassNotFoundException e) {
			return null;
		}
	}
}
