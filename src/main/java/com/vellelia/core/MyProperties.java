/*
 * Keeps string settings in a HashMap and reads and writes them as key=value lines, either from a
 * String or from a local file through Gdx.files. The typed getters store nothing of their own:
 * each fetches the text, falling back to the default converted to text, and parses it, so a stored
 * value that does not parse throws NumberFormatException. convertToString and save build their
 * text in Helper.m_sb, which they reset first, so anything it held before is lost.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class MyProperties {
	
	HashMap<String, String> map = new HashMap<>();
	
	public boolean containsKey(String key) {
		
		return map.containsKey(key);
		
	}
	
	public String convertToString() {
		Helper.m_sb.setLength(0);
		String retval;
		try {
			
			// Entries come out in HashMap order, not in the order they were added or loaded.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				
				Helper.m_sb.append(entry.getKey());
				Helper.m_sb.append("=");
				Helper.m_sb.append(entry.getValue());
				Helper.m_sb.append("\n");
				
			}
			
			retval = Helper.m_sb.toString();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// A failure returns the literal text error instead of throwing.
			retval = "error";
			
		}
		
		return retval;
		
	}
	
	public void fromString(String text) {
		
		if (text == null) {return;}
		try {
			
			// Lines starting with # are skipped, and a line must contain exactly one =; anything
			// after a # in the value is dropped, so speed = 5 # fast stores speed as 5. Lines with
			// no =, or with an empty value such as a=, are ignored because split drops trailing
			// empty parts. Lines with several = only print a warning, and any exception ends
			// parsing while keeping the entries already read.
			for (String line : text.split("\n")) {
				
				if (!line.startsWith("#")) {
					
					String[] key_value = line.split("=");
					if (key_value.length == 2) {
						
						String[] tmp_arr = key_value[1].split("#");
						map.put(key_value[0].trim(), tmp_arr[0].trim());
						
					} else if (key_value.length > 2) {
						
						System.out.println("!!!!!!!!!!!!!!!!! WARNING at loading .ini file !!!!!!!!!!!!!!!!!!!!!1");
						
					}
					
				}
				
			}
			
		} catch (Exception e) {}
		
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		
		// Any stored text other than true, in any letter case, reads as false rather than as the
		// default.
		return Boolean.parseBoolean(getProperty(key, Boolean.toString(defaultValue)));
		
	}
	
	public byte getByte(String key, byte defaultValue) {
		
		return Byte.parseByte(getProperty(key, Byte.toString(defaultValue)));
		
	}
	
	public float getFloat(String key, float defaultValue) {
		
		return Float.parseFloat(getProperty(key, Float.toString(defaultValue)));
		
	}
	
	public int getInteger(String key, int defaultValue) {
		
		// A stored value such as 5.0 throws NumberFormatException instead of returning the
		// default.
		return Integer.parseInt(getProperty(key, Integer.toString(defaultValue)));
		
	}
	
	public long getLong(String key, long defaultValue) {
		
		return Long.parseLong(getProperty(key, Long.toString(defaultValue)));
		
	}
	
	public String getProperty(String key) {
		
		return map.get(key);
		
	}
	
	public short getShort(String key, short defaultValue) {
		
		return Short.parseShort(getProperty(key, Short.toString(defaultValue)));
		
	}
	
	public String getString(String key, String defaultValue) {
		
		return getProperty(key, defaultValue);
		
	}
	
	public void load(String filename) {
		
		try {
			
			// Uses the same line rules as fromString; a missing or unreadable file is ignored
			// silently and leaves the map as it was.
			for (String line : Gdx.files.local(filename).readString().split("\n")) {
				
				if (!line.startsWith("#")) {
					
					String[] key_value = line.split("=");
					if (key_value.length == 2) {
						
						String[] tmp_arr = key_value[1].split("#");
						map.put(key_value[0].trim(), tmp_arr[0].trim());
						
					} else if (key_value.length > 2) {
						
						System.out.println("!!!!!!!!!!!!!!!!! WARNING at loading .ini file !!!!!!!!!!!!!!!!!!!!!1");
						
					}
					
				}
				
			}
			
		} catch (Exception e) {
			
		}
		
	}
	
	public String put(String key, String value) {
		
		// Returns the previous value for the key, or null if there was none.
		return map.put(key, value);
		
	}
	
	public void putBoolean(String key, boolean value) {
		
		put(key, Boolean.toString(value));
		
	}
	
	public void putByte(String key, byte value) {
		
		put(key, Byte.toString(value));
		
	}
	
	public void putFloat(String key, float value) {
		
		put(key, Float.toString(value));
		
	}
	
	public void putInteger(String key, int value) {
		
		put(key, Integer.toString(value));
		
	}
	
	public void putLong(String key, long value) {
		
		put(key, Long.toString(value));
		
	}
	
	public void putShort(String key, short value) {
		
		put(key, Short.toString(value));
		
	}
	
	public void putString(String key, String value) {
		
		put(key, value);
		
	}
	
	public void save(String filename, String comment) {
		
		Helper.m_sb.setLength(0);
		try {
			
			if (comment != null) {
				
				Helper.m_sb.append("# ");
				Helper.m_sb.append(comment);
				Helper.m_sb.append("\n\n");
				
			}
			
			for (Map.Entry<String, String> entry : map.entrySet()) {
				
				Helper.m_sb.append(entry.getKey());
				Helper.m_sb.append("=");
				Helper.m_sb.append(entry.getValue());
				Helper.m_sb.append("\n");
				
			}
			
			// Overwrites the whole file, so comments and line order from a loaded file are not
			// kept.
			Gdx.files.local(filename).writeString(Helper.m_sb.toString(), false);
			Helper.m_sb.setLength(0);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public String getProperty(String key, String defaultValue) {
		
		// Uses containsKey, so a key stored with a null value returns null rather than the
		// default.
		if (map.containsKey(key)) {
			
			return map.get(key);
			
		} else {
			
			return defaultValue;
			
		}
		
	}
	
}
