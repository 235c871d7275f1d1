/*
 * Loads and saves string key/value settings in a plain-text file in the user's home directory, one
 * "key=value" pair per line. The constructor creates the file on first use, fills it through the
 * subclass's createDefaultProperties and writes it out; if the file already exists, it reads the
 * file instead. Values live in a map, and a separate key list keeps each key once and is sorted
 * before every write.
 */
package cyroza.pong.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Properties {
	private List<String> keys;
	private Map<String, String> props;
	private File file;
	
	/**
	 * Any exception, including one from readIn or writeOut setup, falls back to the defaults in
	 * memory only, without writing the file.
	 */
	public Properties(String fn) {
		this.file = new File(System.getProperty("user.home"), fn);
		this.props = new HashMap<String, String>();
		this.keys = new ArrayList<String>();
		try {
			if (file.createNewFile()) {
				createDefaultProperties();
				writeOut();
			} else {
				readIn();
			}
		} catch (Exception e) {
			System.out.println("Error creating Pong properties file: " +
					e.getMessage());
			createDefaultProperties();
		}
	}
	
	/**
	 * This runs from the base constructor, before any subclass field initializers have run.
	 */
	public abstract void createDefaultProperties();
	public String getProperty(String key) {
		return this.props.get(key);
	}
	public Iterator<String> keyIterator() {
		return this.keys.iterator();
	}
	protected void readIn() {
		try (BufferedReader in = new BufferedReader(new FileReader(this.file))) {
			String line;
			do {
				line = in.readLine();
				if (line != null) {
					// The line is trimmed as a whole and split at its first '=' only, so "a=b=c"
					// gives key "a" and value "b=c"; lines with no '=' are skipped.
					String[] tmp = line.trim().split("=", 2);
					if (tmp.length == 2)
						this.setProperty(tmp[0], tmp[1]);
				}
			} while (line != null);
		} catch (Exception e) {
			System.out.println("Error reading Pong properties file: " +
					e.getMessage());
			e.printStackTrace();
		}
	}
	protected void removeProperty(String n) {
		this.keys.remove(n);
		this.props.remove(n);
	}
	/**
	 * The key list never gets duplicates; setting an existing key only replaces its value.
	 */
	public void setProperty(String n, String v) {
		if (!this.keys.contains(n))
			this.keys.add(n);
		this.props.put(n, v);
	}
	protected void writeOut() {
		try {
			BufferedWriter out =
				new BufferedWriter(new FileWriter(this.file));
			// Sorting keeps the file's line order alphabetical no matter the order in which keys
			// were set.
			Collections.sort(this.keys);
			for (Iterator<String> it=this.keyIterator(); it.hasNext(); ) {
				String key = it.next();
				out.write(key + "=" + this.getProperty(key));
				out.newLine();
				out.flush();
			}
			out.close();
		} catch (Exception e) {
			System.out.println("Error writing Pong properties file: " +
					e.getMessage());
			e.printStackTrace();
		}
	}
}
