/*
 * Keeps a short list of integer post ids in an app-private file, with one decimal number on each
 * line. storeList and getList are inverses, so a saved list reads back in the same order. isMember
 * and push work on the list in memory.
 */
package prireto.google.nexus.s;

import android.content.Context;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PostIdList {
	/**
	 * Mode 0 is private and overwrites the file rather than appending. If the file can't be
	 * opened, the error is only printed and nothing is written.
	 */
	public static void storeList(Context ctx, ArrayList<Integer> list, String fileName) {
		try {
			PrintWriter writer = new PrintWriter(ctx.openFileOutput(fileName, 0));
			for (Integer val : list) {
				writer.println(val);
			}
			writer.close();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
	}
	
	public static ArrayList<Integer> getList(Context ctx, String fileName) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		DataInputStream istream;
		try {
			istream = new DataInputStream(ctx.openFileInput(fileName));
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			// A missing file yields an empty list rather than an error.
			return list;
		}
		
		try {
			String data = istream.readLine();
			while (data != null) {
				// A non-numeric line stops the reading, but the ids parsed before it are still
				// returned.
				int buf = Integer.parseInt(data);
				list.add(buf);
				data = istream.readLine();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				istream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	public static boolean isMember(ArrayList<Integer> list, Integer pId) {
		for (Integer val : list) {
			// Compares int values, so equal ids held in distinct Integer objects still match.
			if (val.intValue() == pId.intValue()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Changes and returns the same list. With 6 entries the oldest is dropped before the new one
	 * is added, so a list of 6 stays at 6.
	 */
	public static ArrayList<Integer> push(ArrayList<Integer> list, Integer val) {
		if (list.size() > 5) {
			list.remove(0);
		}
		list.add(val);
		return list;
	}
}
