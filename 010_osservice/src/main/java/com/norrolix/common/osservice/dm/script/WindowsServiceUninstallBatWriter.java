/*
 * Generates dm_service_uninstaller.bat, which removes the service named by its first argument.
 * pack emits four sections in order: a header that checks administrator rights and requires the
 * argument, a filter that accepts only known service names and stops a running service after
 * confirmation, a main part that deletes the service and its registry key, and a :usage
 * subroutine. Messages are resolved from isZh at generation time, so the script's language is
 * fixed once written.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.osservice.dm.DmOsService;
import com.norrolix.common.util.FileUtil;

import java.io.File;

public class WindowsServiceUninstallBatWriter extends WindowsBatWriter {
	
	public WindowsServiceUninstallBatWriter() {
		isZh = false;
	}
	
	/**
	 * true selects Chinese messages; the no-argument constructor uses English.
	 */
	public WindowsServiceUninstallBatWriter(boolean isZh) {
		this.isZh = isZh;
	}

	@Override
	protected void pack() {
		
		createHead();
		createCheck();
		createMain();
		// createFunc must come last: the main section ends with goto :eof, so :usage runs only
		// through call :usage and never by falling through.
		createFunc();
	}

	
	/**
	 * Writes the English script as UTF-8 to a fixed path; failures are only printed.
	 */
	public static void main(String[] args) {
		try {
			WindowsServiceUninstallBatWriter writer = new WindowsServiceUninstallBatWriter();
			String str = writer.getScriptContent();
			String filePath = "e:/servershells/dm_service_uninstaller.bat";
			File shellFile = new File(filePath);
			FileUtil.writeText(shellFile, str, "UTF-8");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void createHead() {
		appendEx(":: dm_service_uninstaller.bat");
		appendEx(":: ");
		appendEx(":: example vendor");
		appendEx(":: support@vendor.example");
		appendEx("@echo off");
		appendLine();
		
		appendCheckAdmin();
		
		// The quoted set form keeps trailing spaces out of the value; an empty %1 prints a prompt,
		// shows usage and ends the script.
		appendEx("set \"SERVICE_NAME=%1\"");
		appendEx("if \"%SERVICE_NAME%\"==\"\" (");
		++tabNum;
		appendEx("echo " + getMessage("windows_service_uninstall_bat_writer.input_service_name"));
		appendEx("call :usage");
		appendEx("goto :eof");
		--tabNum;
		appendEx(")");
		appendLine();
	}

	private void createCheck() {
		// findstr matches substrings, so a name such as DmServiceA passes too; each match jumps to
		// :IS_DMSERVICE, and the last test's else branch rejects the name only after all eleven
		// tests fail.
		appendEx("echo %SERVICE_NAME% | findstr DmService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmAPService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmAuditMonitorService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmJobMonitorService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmWatcherService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmMonitorService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmGroupMonitorService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmCSSService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmCSSMonitorService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmASMSvrService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" goto :IS_DMSERVICE");
		appendEx("echo %SERVICE_NAME% | findstr DmASMSvrmService>nul");
		appendEx("if \"%errorlevel%\"==\"0\" (");
		++tabNum;
		appendEx("goto :IS_DMSERVICE");
		--tabNum;
		appendEx(") else (");
		++tabNum;
		appendEx("echo " + getMessage("windows_service_uninstall_bat_writer.not_dm_service"));
		appendEx("goto :eof");
		--tabNum;
		appendEx(")");
		appendLine();
		
		appendEx(":IS_DMSERVICE");
		// OPTION defaults to Y, so a service that sc query does not list goes ahead without a
		// prompt, and set /p keeps Y when the user just presses Enter; any answer other than Y or
		// y ends the script.
		appendEx("set \"OPTION=Y\"");
		appendEx("set \"RUNNING=false\"");
		appendEx("sc query | findstr /C:\"%SERVICE_NAME%\">nul");
		appendEx("if \"%errorlevel%\"==\"0\" (");
		++tabNum;
		appendEx("set \"RUNNING=true\"");
		appendEx("set /p \"OPTION=" + getMessage("windows_service_uninstall_bat_writer.option") + "\"");
		--tabNum;
		appendEx(")");
		appendEx("if \"%OPTION%\" neq \"Y\" (");
		++tabNum;
		appendEx("if \"%OPTION%\" neq \"y\" (");
		++tabNum;
		appendEx("echo " + getMessage("windows_service_uninstall_bat_writer.must_stop_first"));
		appendEx("goto :eof");
		--tabNum;
		appendEx(")");
		--tabNum;
		appendEx(")");
		appendEx("if \"%RUNNING%\"==\"true\" sc stop \"%SERVICE_NAME%\">nul");
		appendLine();
	}

	private void createMain() {
		appendEx("sc delete \"%SERVICE_NAME%\"");
		appendEx("if \"%errorlevel%\" neq \"0\" (");
		++tabNum;
		appendEx("echo " + getMessage("windows_service_uninstall_bat_writer.delete_fail"));
		appendEx("goto :eof");
		--tabNum;
		appendEx(")");
		// /f deletes the key without asking; this step and sc delete each print delete_fail and
		// stop on a nonzero errorlevel, so delete_succeed appears only after both succeed.
		appendEx("reg delete \"HKLM\\SOFTWARE\\" + DmOsService.REGISTRY_DM_NAME + "\\%SERVICE_NAME%\" /f");
		appendEx("if \"%errorlevel%\" neq \"0\" (");
		++tabNum;
		appendEx("echo " + getMessage("windows_service_uninstall_bat_writer.delete_fail"));
		appendEx("goto :eof");
		--tabNum;
		appendEx(")");
		appendEx("echo " + getMessage("windows_service_uninstall_bat_writer.delete_succeed"));
		appendEx("goto :eof");
		appendLine();
	}

	private void createFunc() {
		appendEx(":usage");
		++tabNum;
		appendEx("echo Usage:");
		appendEx("echo dm_service_uninstaller.bat service_name");
		appendEx("goto :eof");
		--tabNum;
		appendLine();
	}
	
}
