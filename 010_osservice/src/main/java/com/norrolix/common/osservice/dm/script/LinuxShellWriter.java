/*
 * Builds a Linux shell script as text in an in-memory buffer, one line at a time. A subclass
 * implements pack and emits its script through appendEx and appendLine, while tabNum sets how many
 * tabs prefix each line. getScriptContent empties the buffer before calling pack, so each call
 * yields a whole script on its own. Localized text comes from two static properties tables loaded
 * on first use, and isZh picks which one getMessage reads.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.util.SystemUtil;

import java.text.MessageFormat;
import java.util.Properties;

public abstract class LinuxShellWriter {

	private StringBuilder sb = new StringBuilder();
	
	public static final String LINE_SEPARATOR = "\n";
	
	/**
	 * 缩进的制表符个数
	 */
	protected int tabNum = 0;
	
	/**
	 * Both tables are static, so every writer shares them; a table whose load failed stays empty
	 * and the next getMessage call tries to load it again.
	 */
	protected static Properties zhProp = new Properties();
	protected static Properties enProp = new Properties();
	
	protected boolean isZh = false;
	
	/**
	 * tabNum is not reset here, so pack must leave it at its starting value or the next script
	 * begins indented.
	 */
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

	/**
	 * With tabNum at 2, appendEx("return 1") writes two tabs, the text and \n; ignoreTab starts
	 * the line at column zero instead.
	 */
	public void appendEx(String str, boolean ignoreTab) {
		if (!ignoreTab && tabNum != 0) {
			for (int i = 0; i < tabNum; ++i)
				sb.append("\t");
		}
		sb.append(str);
		appendLine();
	}
	
	/**
	 * Emits a shell function that returns 0 when its description contains any of twelve service
	 * names and 1 otherwise. With fromFile, $1 is a file path and the description is a "# service
	 * name" line within its first 20 lines, returning 1 if there is none; otherwise $1 is the
	 * description itself. Each ++tabNum is paired with a --tabNum so the closing brace lands at
	 * the starting indent.
	 */
	protected void createIsDmService(boolean fromFile) {
		appendEx("is_dm_service()");
		appendEx("{");
		++tabNum;
		if (fromFile) {
			appendEx("dm_service_desc=`head -20 \"$1\" | grep \"# service name\"`");
			appendEx("if [ \"x$dm_service_desc\" = \"x\" ]");
			appendEx("then");
			++tabNum;
			appendEx("return 1");
			--tabNum;
			appendEx("fi");
		} else {
			appendEx("dm_service_desc=\"$1\"");
		}
		appendLine();
		appendEx("is_dmamon_service=`echo \"$dm_service_desc\" | grep DmAuditMonitorService`");
		appendEx("is_dmjmon_service=`echo \"$dm_service_desc\" | grep DmJobMonitorService`");
		appendEx("is_dmimon_service=`echo \"$dm_service_desc\" | grep DmInstanceMonitorService`");
		appendEx("is_dmap_service=`echo \"$dm_service_desc\" | grep DmAPService`");
		appendEx("is_dmserver_service=`echo \"$dm_service_desc\" | grep DmService`");
		appendEx("is_dmwatcher_service=`echo \"$dm_service_desc\" | grep DmWatcherService`");
		appendEx("is_dmmonitor_service=`echo \"$dm_service_desc\" | grep DmMonitorService`");
		appendEx("is_dmgrpmon_service=`echo \"$dm_service_desc\" | grep DmGroupMonitorService`");
		appendEx("is_dmcss_service=`echo \"$dm_service_desc\" | grep DmCSSService`");
		appendEx("is_dmcssm_service=`echo \"$dm_service_desc\" | grep DmCSSMonitorService`");
		appendEx("is_dmasmsvr_service=`echo \"$dm_service_desc\" | grep DmASMSvrService`");
		appendEx("is_dmasmsvrm_service=`echo \"$dm_service_desc\" | grep DmASMSvrmService`");
		appendLine();
		// A grep result is empty when its name is absent, so the x-prefixed tests all hold only
		// when nothing matched.
		appendEx("if [ \"x$is_dmamon_service\" = \"x\" -a \"x$is_dmjmon_service\" = \"x\" -a \"x$is_dmimon_service\" = \"x\" -a \"x$is_dmap_service\" = \"x\" -a \"x$is_dmserver_service\" = \"x\" -a \"x$is_dmwatcher_service\" = \"x\" -a \"x$is_dmmonitor_service\" = \"x\" -a \"x$is_dmgrpmon_service\" = \"x\" -a \"x$is_dmcss_service\" = \"x\" -a \"x$is_dmcssm_service\" = \"x\" -a \"x$is_dmasmsvr_service\" = \"x\" -a \"x$is_dmasmsvrm_service\" = \"x\" ]");
		appendEx("then ");
		++tabNum;
		appendEx("return 1");
		--tabNum;
		appendEx("fi");
		appendLine();
		appendEx("return 0");
		--tabNum;
		appendEx("}");
	}
	
	public final String getMessage(String key) {
		return getMessage(key, null, null);
	}
	
	public final String getMessage(String key, Object... args) {
		return getMessage(key, args, null);
	}
	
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
				// MessageFormat reads a single quote as the start of literal text, so it is
				// doubled: "can't open {0}" becomes "can''t open {0}" and formats with "x" to
				// "can't open x". Without arguments the text is returned untouched.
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
