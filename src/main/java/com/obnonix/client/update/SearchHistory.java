/*
 * Keeps a most-recent-first list of at most six search strings in an app-private file, stored as
 * one text with ";:" after each entry. save loads the list, moves an existing entry to the front
 * or inserts a new one there, then rewrites the whole file; load splits the text back into a list.
 * The file name is a static field shared through the lazily created single instance.
 */
package com.obnonix.client.update;

import android.content.Context;

import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 搜索历史类
 * 
 * 
 */
public class SearchHistory {

	private static String fileName = "search_history";

	private static SearchHistory instance = null;

	private SearchHistory() {

	}

	public static SearchHistory getInstance() {
		if (instance == null) {
			instance = new SearchHistory();
		}
		return instance;
	}

	/**
	 * fileName is static, so this changes the file used by all later load and save calls.
	 */
	public void setFileName(String fname) {
		fileName = fname;
	}

	/**
	 * Example: stored [a, b, c, d, e, f] and save("g") drop "f" and write "g;:a;:b;:c;:d;:e;:";
	 * save("c") instead rewrites [c, a, b, d, e, f] without growing the list.
	 */
	public void save(String str) {
		List<String> historys = load();

		if (!moveToFrontIfPresent(historys, str)) {

			// load returns null when the file is missing or reading fails, so the first save
			// starts from an empty list.
			if (historys == null) {
				historys = new ArrayList<String>();
			}

			// 最多保留6条记录
			if (historys.size() >= 6) {
				historys.remove(historys.size() - 1);
			}

			historys.add(0, str);
			StringBuffer buffer = new StringBuffer();
			for (String string : historys) {
				buffer.append(string);
				buffer.append(";:");
			}
			writeToFile(buffer.toString());
		}
	}

	public List<String> load() {
		FileInputStream in = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		List<String> list = null;

		try {

			in = ApplicationLin.getAppContext().openFileInput(fileName);
			isr = new InputStreamReader(in);
			reader = new BufferedReader(isr);

			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}

			// The trailing ";:" leaves an empty last piece that split discards, so "a;:b;:" gives
			// [a, b]; an empty file gives a single empty string. Lines are joined without their
			// line breaks.
			String[] history = buffer.toString().split(";:");
			if (history != null) {
				list = new ArrayList<String>(Arrays.asList(history));
			}

		} catch (FileNotFoundException e) {
			// 文件没有找到，可以跳过
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (isr != null) {
					isr.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	private void writeToFile(String content) {
		Logger.logInfo("search", "writeToFile:" + content);

		FileOutputStream out = null;
		OutputStreamWriter osw = null;
		BufferedWriter writer = null;

		try {

			// MODE_PRIVATE replaces the earlier file content rather than appending to it.
			out = ApplicationLin.getAppContext().openFileOutput(fileName,
					Context.MODE_PRIVATE);

			osw = new OutputStreamWriter(out);
			writer = new BufferedWriter(osw);

			writer.write(content);
		} catch (FileNotFoundException e) {
			// 文件没有找到，可以跳过
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				// The buffered text is flushed to the file when the writer is closed.
				if (writer != null) {
					writer.close();
				}
				if (osw != null) {
					osw.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private boolean moveToFrontIfPresent(List<String> list, String str) {
		if (list != null && str != null) {
			for (String string : list) {
				if (string.equals(str)) {
					moveToFront(list, str);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * remove drops the first equal entry, so the list keeps its size, and the file is rewritten at
	 * once.
	 */
	private void moveToFront(List<String> list, String str) {
		list.remove(str);
		list.add(0, str);
		StringBuffer buffer = new StringBuffer();
		for (String string : list) {
			buffer.append(string);
			buffer.append(";:");
		}
		writeToFile(buffer.toString());
	}
}
