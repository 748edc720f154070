/*
 * Builds a Windows batch script as text with the same buffer, indentation, pack and message steps
 * as the Linux writer, but ends each line with CRLF. appendCheckAdmin adds a prologue that stops
 * the generated script when it lacks administrator rights. The zhProp and enProp here are this
 * class's own static tables, loaded from the same resource files as the Linux writer's.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.util.SystemUtil;

import java.text.MessageFormat;
import java.util.Properties;

public abstract class WindowsBatWriter {
	
	private StringBuilder sb = new StringBuilder();
	
	public static final String LINE_SEPARATOR = "\r\n";
	
	/**
	 * 缩进的制表符个数
	 */
	protected int tabNum = 0;
	
	protected static Properties zhProp = new Properties();
	protected static Properties enProp = new Properties();
	
	protected boolean isZh = false;
	
	public String getScriptContent(){
		cleanContent();
		pack();
		return sb.toString();
	}
	
	public void cleanContent() {
		sb = new StringBuilder();
	}
	
	protected abstract void pack();
	
	public void appendLine(){
		sb.append(LINE_SEPARATOR);
	}
	
	public void addShellHead(int osType) {
		appendEx(SystemUtil.getShellScriptHead(osType));
	}
	
	public void appendEx(String str) {
		appendEx(str, false);
	}

	public void appendEx(String str, boolean ignoreTab) {
		if (!ignoreTab && tabNum != 0) {
			for (int i = 0; i < tabNum; ++i)
				sb.append("\t");
		}
		sb.append(str);
		appendLine();
	}
	
	/**
	 * The generated script runs cacls on the system config file with all output discarded, treats
	 * a nonzero errorlevel as missing administrator rights, prints the localized message and
	 * leaves through goto :eof; the message text is fixed when the script is generated.
	 */
	public final void appendCheckAdmin() {
		appendEx(">nul 2>&1 \"%SYSTEMROOT%\\system32\\cacls.exe\" \"%SYSTEMROOT%\\system32\\config\\system\"");
		appendEx("if \"%errorlevel%\" neq \"0\" (");
		++tabNum;
		appendEx("echo " + getMessage("windows_bat_writer.must_run_by_admin"));
		appendEx("goto :eof");
		--tabNum;
		appendEx(")");
		appendLine();
	}
	
	public final String getMessage(String key) {
		return getMessage(key, null, null);
	}
	
	public final String getMessage(String key, Object... args) {
		return getMessage(key, args, null);
	}
	
	/**
	 * Returns null for an unknown key, and applies arguments only when at least one is given.
	 */
	public String getMessage(final String key, Object[] args, String test) {
		if (zhProp.size() == 0) {
			try {
				zhProp.load(LinuxShellWriter.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/dm/script/script_zh.properties"));
			} catch(Exception e){
				//忽略
				e.printStackTrace();
			}
		}
		if (enProp.size() == 0) {
			try {
				enProp.load(LinuxShellWriter.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/dm/script/script_en.properties"));
			} catch(Exception e){
				//忽略
			}
		}
		
		String message = null;
		Properties props;
		props = isZh ? zhProp : enProp;
		message = props.getProperty(key);
		
		if (message != null && args != null && args.length != 0) {
			try{	
				if (message.contains("'")) {
					message = message.replace("'", "''");
				}
				MessageFormat format = new MessageFormat(message);
				return format.format(args);
			} catch(RuntimeException e) {
				//格式非法
				return message;
			}
		} else {
			return message;
		}
	
	}
	
	public boolean isZh() {
		return isZh;
	}
	
	public void setZh(boolean isZh) {
		this.isZh = isZh;
	}
}
