/*
 * Generates the text of a Windows batch installer that registers one DM service with sc create,
 * stores its settings in the registry and, for dmserver only, starts it. pack runs four builders
 * in a fixed order. createHead writes the header, clears variables and parses flags. createCheck
 * validates those flags and sets INI_OK and USERID_OK, which createMain reads before it creates
 * the service and calls the subroutines that createFunc appends last. All lines go through the
 * inherited appendEx and appendLine, with the inherited tabNum raised and lowered around nested
 * bodies, and every getMessage text is fixed into the script when it is generated.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.osservice.dm.DmOsService;
import com.norrolix.common.util.FileUtil;

import java.io.File;

/**
 * Builds the Windows batch script that installs DM services.
 */
public class WindowsServiceInstallBatWriter extends WindowsBatWriter {
	/**
	 * Leaves the inherited isZh flag false; main builds its script through this form.
	 */
	public WindowsServiceInstallBatWriter() {
		isZh = false;
	}

	/**
	 * Stores the caller's choice in the inherited isZh flag, which is read elsewhere in the class
	 * hierarchy.
	 */
	public WindowsServiceInstallBatWriter(boolean isZh) {
		this.isZh = isZh;
	}

	/**
	 * The order is required: variables are cleared and flags parsed before they are checked,
	 * INI_OK and USERID_OK are set before createMain tests them, and the subroutine labels come
	 * after createMain's final goto :eof so they run only through call.
	 */
	@Override
	protected void pack() {
		createHead();
		createCheck();
		createMain();
		createFunc();
	}

	/**
	 * Builds a script with the default constructor, takes its text from getScriptContent and
	 * writes it as UTF-8 to a fixed path; any exception is only printed, so a failed write ends
	 * without an exit code.
	 */
	public static void main(String[] args) {
		try {
			WindowsServiceInstallBatWriter installShellWriter = new WindowsServiceInstallBatWriter();
			String str = installShellWriter.getScriptContent();
			String filePath = "e:/servershells/dm_service_installer.bat";
			File shellFile = new File(filePath);
			FileUtil.writeText(shellFile, str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the preamble, the variable reset and the :init loop that turns command-line flags
	 * into batch variables.
	 */
	private void createHead() {
		appendEx(":: dm_service_installer.bat");
		appendEx(":: ");
		appendEx(":: example vendor inc.");
		appendEx(":: support@vendor.example");
		appendEx("@echo off");

		appendLine();
		appendCheckAdmin();
		// The script never sets DM_HOME, so it must already be in the environment; when the path
		// does not exist, the message is echoed and goto :eof ends the whole script.
		appendEx("if exist %DM_HOME% goto DM_HOME_EXISTS");
		appendEx("echo " + getMessage("windows_service_install_bat_writer.dm_home_not_exist"));
		appendEx("goto :eof");
		appendEx(":DM_HOME_EXISTS");
		appendLine();
		// Each "set NAME=" with nothing after the equals sign removes the variable, so values
		// inherited from the caller's environment cannot satisfy the later emptiness checks.
		appendEx("set DPC_MODE=");
		appendEx("set DM_INI=");
		appendEx("set WATCHER_INI=");
		appendEx("set MONITOR_INI=");
		appendEx("set GRPMON_INI=");
		appendEx("set DCR_INI=");
		appendEx("set CSSM_INI=");
		appendEx("set DMAP_INI=");
		appendEx("set AMON_INI=");
		appendEx("set SERVICE_TYPE=");
		appendEx("set SERVICE_NAME_POSTFIX=");
		appendEx("set AUTO=");
		appendEx("set DEPEND=");
		appendEx("set DESC=");
		appendEx("set MODE=");
		// Windows normally defines USERNAME for the logged-on user, so without this reset
		// :checkUserID would accept a missing -un flag.
		appendEx("set USERNAME=");
		appendEx("set PASSWORD=");
		appendEx("set IP=");
		appendEx("set PORT=");
		appendEx("set SSL_PATH=");
		appendEx("set SSL_PWD=");
		appendLine();

		// Each pass reads a flag from %1 and its value from %2; %~1 strips surrounding quotes, and
		// an empty %1 means all arguments are used up and parsing ends.
		appendEx(":init");
		appendEx("if \"%~1\"==\"\" (");
		tabNum++;
		appendEx("goto endinit");
		tabNum--;
		// -h jumps to :help rather than calling it, so the goto :eof at the end of :help ends the
		// script without installing anything.
		appendEx(") else if \"%~1\"==\"-h\" (");
		tabNum++;
		appendEx("goto :help");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-t\" (");
		tabNum++;
		// The quoted set form keeps trailing spaces out of SERVICE_TYPE, which must match one of
		// the TYPES entries exactly.
		appendEx("set \"SERVICE_TYPE=%~2\"");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-y\" (");
		tabNum++;
		appendEx("set DEPEND=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-m\" (");
		tabNum++;
		appendEx("set MODE=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-dm_ini\" (");
		tabNum++;
		appendEx("set DM_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-watcher_ini\" (");
		tabNum++;
		appendEx("set WATCHER_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-monitor_ini\" (");
		tabNum++;
		appendEx("set MONITOR_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-grpmon_ini\" (");
		tabNum++;
		appendEx("set GRPMON_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-dcr_ini\" (");
		tabNum++;
		appendEx("set DCR_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-cssm_ini\" (");
		tabNum++;
		appendEx("set CSSM_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-amon_ini\" (");
		tabNum++;
		appendEx("set AMON_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-dmap_ini\" (");
		tabNum++;
		appendEx("set DMAP_INI=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-dpc_mode\" (");
		tabNum++;
		appendEx("set DPC_MODE=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-a\" (");
		tabNum++;
		appendEx("set AUTO=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-p\" (");
		tabNum++;
		appendEx("set SERVICE_NAME_POSTFIX=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-d\" (");
		tabNum++;
		appendEx("set DESC=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-un\" (");
		tabNum++;
		appendEx("set USERNAME=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-up\" (");
		tabNum++;
		appendEx("set PASSWORD=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-ip\" (");
		tabNum++;
		appendEx("set IP=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-pt\" (");
		tabNum++;
		appendEx("set PORT=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-sp\" (");
		tabNum++;
		appendEx("set SSL_PATH=%~2");
		tabNum--;
		appendEx(") else if \"%~1\"==\"-sw\" (");
		tabNum++;
		appendEx("set SSL_PWD=%~2");
		tabNum--;
		appendEx(")");
		// Two shifts consume the flag and its value together; an unrecognised flag matches no
		// branch, so it and the token after it are skipped, and a flag given last reads an empty
		// %~2.
		appendEx("shift");
		appendEx("shift");
		appendEx("goto :init");
		appendEx(":endinit");
		appendLine();
	}

	/**
	 * Validates the parsed flags and, depending on SERVICE_TYPE, calls :checkIni and :checkUserID
	 * so that INI_OK and USERID_OK hold the outcome for createMain.
	 */
	private void createCheck() {
		appendEx(
				"set \"TYPES=dmap dmamon dmjmon dmserver dmwatcher dmmonitor dmcss dmcssm dmasmsvr dmasmsvrm dmgrpmon\"");
		// A goto out of the for body leaves the loop at once; if no entry matches, control falls
		// through to the error echo and goto :eof.
		appendEx("for %%i in (%TYPES%) do (");
		tabNum++;
		appendEx("if \"%%i\" == \"%SERVICE_TYPE%\" goto :SERVICE_TYPE_OK");
		tabNum--;
		appendEx(")");
		appendLine();
		appendEx("echo " + getMessage("windows_service_install_bat_writer.service_type_error"));
		appendEx("goto :eof");
		appendEx(":SERVICE_TYPE_OK");
		appendLine();

		// Batch if without /i compares case-sensitively, so "-m OPEN" fails this check while "-m
		// open" passes; an empty MODE is allowed.
		appendEx("if \"%MODE%\" neq \"\" (");
		tabNum++;
		appendEx("if \"%MODE%\" neq \"open\" (");
		tabNum++;
		appendEx("if \"%MODE%\" neq \"mount\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.mode_error"));
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");
		appendLine();

		// DPC_MODE must be empty or exactly MP, BP or SP; each nested neq rules out one accepted
		// value.
		appendEx("if \"%DPC_MODE%\" neq \"\" (");
		tabNum++;
		appendEx("if \"%DPC_MODE%\" neq \"MP\" (");
		tabNum++;
		appendEx("if \"%DPC_MODE%\" neq \"BP\" (");
		tabNum++;
		appendEx("if \"%DPC_MODE%\" neq \"SP\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.dpc_mode_error"));
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");
		appendLine();

		// AUTO must be empty, true or false in lower case; for example "-a TRUE" is rejected here.
		appendEx("if \"%AUTO%\" neq \"\" (");
		tabNum++;
		appendEx("if \"%AUTO%\" neq \"true\" (");
		tabNum++;
		appendEx("if \"%AUTO%\" neq \"false\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.auto_error"));
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");
		appendLine();

		// INI_OK starts false and only :checkIni or the dmjmon branch sets it true; USERID_OK
		// starts true and only :checkUserID sets it false, so types that never call :checkUserID
		// always pass that test.
		appendEx("set \"INI_OK=false\"");
		appendEx("set \"USERID_OK=true\"");

		appendEx("if \"%SERVICE_TYPE%\"==\"dmap\" (");
		tabNum++;
		appendEx("call :checkIni \"%DMAP_INI%\"");
		tabNum--;
		// dmamon rejects any -p postfix, checks its own ini file and also needs the full userid
		// set.
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmamon\" (");
		tabNum++;
		appendEx("if \"%SERVICE_NAME_POSTFIX%\" neq \"\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.dmamon_postfix_error"));
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		appendEx("call :checkIni \"%AMON_INI%\"");
		appendEx("call :checkUserID");
		tabNum--;
		// dmasmsvr, dmasmsvrm and dmcss all validate the file given with -dcr_ini.
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvr\" (");
		tabNum++;
		appendEx("call :checkIni \"%DCR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvrm\" (");
		tabNum++;
		appendEx("call :checkIni \"%DCR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcss\" (");
		tabNum++;
		appendEx("call :checkIni \"%DCR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcssm\" (");
		tabNum++;
		appendEx("call :checkIni \"%CSSM_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmwatcher\" (");
		tabNum++;
		appendEx("call :checkIni \"%WATCHER_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmmonitor\" (");
		tabNum++;
		appendEx("call :checkIni \"%MONITOR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmgrpmon\" (");
		tabNum++;
		appendEx("call :checkIni \"%GRPMON_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmserver\" (");
		tabNum++;
		appendEx("call :checkIni \"%DM_INI%\"");
		tabNum--;
		// dmjmon takes no ini file, so INI_OK is set true directly and only the userid is checked.
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmjmon\" (");
		tabNum++;
		appendEx("if \"%SERVICE_NAME_POSTFIX%\" neq \"\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.dmjmon_postfix_error"));
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		appendEx("set \"INI_OK=true\"");
		appendEx("call :checkUserID");
		tabNum--;
		appendEx(")");
	}

	/**
	 * Stops on a failed ini or userid check, then derives the service name, start options and
	 * binary path, creates the service, writes registry values and description, and starts
	 * dmserver.
	 */
	private void createMain() {
		appendEx("if \"%INI_OK%\"==\"false\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.ini_path_error"));
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		appendLine();

		appendEx("if \"%USERID_OK%\"==\"false\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.user_id_error"));
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		appendLine();

		// The name is a fixed prefix per type plus the postfix; for example "-t dmwatcher -p 01"
		// gives DmWatcherService01, and no postfix gives DmWatcherService.
		appendEx("if \"%SERVICE_TYPE%\"==\"dmserver\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmap\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmAPService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmamon\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmAuditMonitorService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmjmon\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmJobMonitorService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmwatcher\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmWatcherService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmmonitor\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmMonitorService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmgrpmon\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmGroupMonitorService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcss\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmCSSService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcssm\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmCSSMonitorService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvr\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmASMSvrService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvrm\" (");
		tabNum++;
		appendEx("set SERVICE_NAME=DmASMSvrmService%SERVICE_NAME_POSTFIX%");
		tabNum--;
		appendEx(")");
		appendLine();

		// CMD is cleared so that an inherited value cannot leak into the sc create options.
		appendEx("set CMD=");
		// dmserver is always set to start automatically. Other types start automatically unless
		// -a false is given, as the help says.
		appendEx("if \"%SERVICE_TYPE%\"==\"dmserver\" (");
		tabNum++;
		appendEx("set \"CMD=start=auto\"");
		tabNum--;
		appendEx(") else if \"%AUTO%\" neq \"false\" (");
		tabNum++;
		appendEx("set \"CMD=start=auto\"");
		tabNum--;
		appendEx(")");
		appendLine();

		// For example, auto start with "-y DmCSSService" makes CMD "start=auto
		// depend=DmCSSService".
		appendEx("if \"%DEPEND%\" neq \"\" (");
		tabNum++;
		appendEx("set \"CMD=%CMD% depend=%DEPEND%\"");
		tabNum--;
		appendEx(")");

		// dmserver passes the literal word database to dmsvc.exe instead of its type; for example
		// "-t dmserver -p DMSERVER" yields "%DM_HOME%\bin\dmsvc.exe database DMSERVER" as a single
		// quoted binPath.
		appendEx("if \"%SERVICE_TYPE%\"==\"dmserver\" (");
		tabNum++;
		appendEx("set BIN_PATH=\"%DM_HOME%\\bin\\dmsvc.exe database %SERVICE_NAME_POSTFIX%\"");
		tabNum--;
		appendEx(") else (");
		tabNum++;
		appendEx("set BIN_PATH=\"%DM_HOME%\\bin\\dmsvc.exe %SERVICE_TYPE% %SERVICE_NAME_POSTFIX%\"");
		tabNum--;
		appendEx(")");
		appendLine();

		// When CMD is empty, sc create gets no start or depend option at all.
		appendEx("if \"%CMD%\" neq \"\" (");
		tabNum++;
		appendEx("sc create \"%SERVICE_NAME%\" binPath=%BIN_PATH% DisplayName=\"%SERVICE_NAME%\" %CMD%");
		tabNum--;
		appendEx(") else (");
		tabNum++;
		appendEx("sc create \"%SERVICE_NAME%\" binPath=%BIN_PATH% DisplayName=\"%SERVICE_NAME%\"");
		tabNum--;
		appendEx(")");
		// This check is a separate statement after the whole if/else, so %errorlevel% is expanded
		// after sc create has run; on failure no registry values or description are written.
		appendEx("if %errorlevel% neq 0 (");
		tabNum++;
		appendEx("echo Service %SERVICE_NAME% creation failed!");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		appendLine();

		// Both subroutines use SERVICE_NAME, which is why they run only after the service has been
		// created successfully.
		appendEx("call :addRegValues");
		appendEx("call :addDesc");
		appendLine();

		// Only dmserver is started here; other types are created and left stopped.
		appendEx("if \"%SERVICE_TYPE%\"==\"dmserver\" (");
		tabNum++;
		appendEx("net start %SERVICE_NAME%");
		tabNum--;
		appendEx(")");
		appendLine();
		// Ends the main flow so that execution never falls into the subroutine labels appended
		// next.
		appendEx("goto :eof");
		appendLine();
	}

	/**
	 * Appends the subroutines that the checks and main flow call: ini validation, userid checks
	 * with password encryption, description, registry writes, usage and help.
	 */
	private void createFunc() {
		// Sets INI_OK true only when the argument is non-empty, ends in .ini and exists; any
		// failure returns early and leaves INI_OK false.
		appendEx(":checkIni");
		tabNum++;
		appendEx("set INI=%~1");
		appendEx("if \"%INI%\"==\"\" (");
		tabNum++;
		appendEx("goto :eof");
		tabNum--;
		appendEx(") else (");
		tabNum++;
		// %INI:~-4% takes the last four characters, so "C:\dm\dm.ini" gives ".ini"; the comparison
		// is case-sensitive, so "DM.INI" is rejected.
		appendEx("if \"%INI:~-4%\" neq \".ini\" (");
		tabNum++;
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");

		appendEx("if not exist \"%INI%\" (");
		tabNum++;
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");

		appendEx("set \"INI_OK=true\"");
		appendEx("goto :eof");
		tabNum--;
		appendLine();

		// Requires dmcyt.exe and non-empty username, password, IP and port, then replaces PASSWORD
		// and, if given, SSL_PWD with dmcyt's output; each failure echoes a message, sets
		// USERID_OK false and returns.
		appendEx(":checkUserID");
		tabNum++;
		appendEx("if not exist \"%DM_HOME%\\bin\\dmcyt.exe\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.dmcyt_not_exist"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");

		appendEx("if \"%USERNAME%\"==\"\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.username_not_empty"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");

		appendEx("if \"%PASSWORD%\"==\"\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.password_not_empty"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");

		appendEx("if \"%IP%\"==\"\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.ip_not_empty"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");

		appendEx("if \"%PORT%\"==\"\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.port_not_empty"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");

		// dmcyt writes its result to stderr. It is captured in a temp file, and set /p reads the
		// first line back into PASSWORD, replacing the plaintext value. The temp file is then
		// deleted. "if errorlevel 1" tests dmcyt's exit code at run time, before del resets it.
		appendEx("%DM_HOME%\\bin\\dmcyt %PASSWORD% 2>%DM_HOME%\\bin\\dmcyt_temp.txt");
		appendEx("if errorlevel 1 (");
		tabNum++;
		appendEx("del %DM_HOME%\\bin\\dmcyt_temp.txt");
		appendEx("echo " + getMessage("windows_service_install_bat_writer.pwd_enc_fail"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		appendEx("set /p PASSWORD=<%DM_HOME%\\bin\\dmcyt_temp.txt");
		appendEx("del %DM_HOME%\\bin\\dmcyt_temp.txt");

		// The SSL settings are optional; a given -sp path must exist, and -sw is only encrypted
		// when both -sp and -sw are present.
		appendEx("if \"%SSL_PATH%\" neq \"\" (");
		tabNum++;
		appendEx("if not exist \"%SSL_PATH%\" (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.ssl_path_not_exist"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");

		appendEx("if \"%SSL_PWD%\" neq \"\" (");
		tabNum++;
		appendEx("%DM_HOME%\\bin\\dmcyt %SSL_PWD% 2>%DM_HOME%\\bin\\dmcyt_temp.txt");
		// Inside this parenthesized block %errorlevel% would be expanded before dmcyt runs, so the
		// errorlevel form is what lets this line see dmcyt's exit code.
		appendEx("if errorlevel 1 (");
		tabNum++;
		appendEx("del %DM_HOME%\\bin\\dmcyt_temp.txt");
		appendEx("echo " + getMessage("windows_service_install_bat_writer.ssl_pwd_enc_fail"));
		appendEx("set \"USERID_OK=false\"");
		appendEx("goto :eof");
		tabNum--;
		appendEx(")");
		appendEx("set /p SSL_PWD=<%DM_HOME%\\bin\\dmcyt_temp.txt");
		appendEx("del %DM_HOME%\\bin\\dmcyt_temp.txt");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");

		appendEx("goto :eof");
		tabNum--;
		appendLine();

		// When -d was not given, picks a per-type default text fixed at generation by getMessage;
		// the sc description line is a separate statement, so it sees the value just set.
		appendEx(":addDesc");
		tabNum++;
		appendEx("if \"%DESC%\"==\"\" (");
		tabNum++;
		appendEx("if \"%SERVICE_TYPE%\"==\"dmserver\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmap\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmapservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmamon\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmauditmonitor.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmjmon\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmjobmonitor.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmwatcher\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmwatcherservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmmonitor\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmmonitorservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmgrpmon\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmgrpmonservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcss\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmcssservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcssm\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmcssmservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvr\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmasmsvrservice.desc") + "\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvrm\" (");
		tabNum++;
		appendEx("set \"DESC=" + getMessage("windows_service_install_bat_writer.dmasmsvrmservice.desc") + "\"");
		tabNum--;
		appendEx(")");
		tabNum--;
		appendEx(")");

		appendEx("sc description \"%SERVICE_NAME%\" \"%DESC%\"");
		// A failed description only prints a message; the service stays installed and the script
		// goes on.
		appendEx("if %errorlevel% neq 0 (");
		tabNum++;
		appendEx("echo " + getMessage("windows_service_install_bat_writer.desc_fail"));
		tabNum--;
		appendEx(")");
		appendEx("goto :eof");
		tabNum--;
		appendLine();

		// Writes the per-type settings through :addRegValue under the service's registry key; the
		// value names and their sources differ by type.
		appendEx(":addRegValues");
		tabNum++;
		appendEx("if \"%SERVICE_TYPE%\"==\"dmserver\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%DM_INI%\"");

		// Without -m, dmserver gets the model value open, so that value is written for every
		// dmserver install.
		appendEx("if \"%MODE%\" neq \"\" (");
		tabNum++;
		appendEx("call :addRegValue \"model\" \"%MODE%\"");
		tabNum--;
		appendEx(") else (");
		tabNum++;
		appendEx("call :addRegValue \"model\" \"open\"");
		tabNum--;
		appendEx(")");
		appendEx("if \"%DCR_INI%\" neq \"\" call :addRegValue \"dcr_ini_path\" \"%DCR_INI%\"");
		appendEx("if \"%DPC_MODE%\" neq \"\" call :addRegValue \"dpc_mode\" \"%DPC_MODE%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmap\" (");
		tabNum++;
		appendEx("call :addRegValue \"dmap_ini_path\" \"%DMAP_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmamon\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%AMON_INI%\"");
		// sslpath and sslpwd are written even when -sp and -sw were not given, leaving them empty.
		appendEx("call :addRegValue \"sslpath\" \"%SSL_PATH%\"");
		appendEx("call :addRegValue \"sslpwd\" \"%SSL_PWD%\"");
		appendEx("call :addRegValue \"userid\" \"%USERNAME%/%PASSWORD%@%IP%:%PORT%\"");
		appendEx("if \"%DCR_INI%\" neq \"\" call :addRegValue \"dcr_ini_path\" \"%DCR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvr\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%DCR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmasmsvrm\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%DCR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcss\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%DCR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmcssm\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%CSSM_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmjmon\" (");
		tabNum++;
		appendEx("call :addRegValue \"sslpath\" \"%SSL_PATH%\"");
		appendEx("call :addRegValue \"sslpwd\" \"%SSL_PWD%\"");
		appendEx("call :addRegValue \"userid\" \"%USERNAME%/%PASSWORD%@%IP%:%PORT%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmwatcher\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%WATCHER_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmmonitor\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%MONITOR_INI%\"");
		tabNum--;
		appendEx(") else if \"%SERVICE_TYPE%\"==\"dmgrpmon\" (");
		tabNum++;
		appendEx("call :addRegValue \"path\" \"%GRPMON_INI%\"");
		tabNum--;
		appendEx(")");
		appendEx("goto :eof");
		tabNum--;
		appendLine();

		appendEx(":addRegValue");
		tabNum++;
		// Values go under HKLM\SOFTWARE\<DmOsService.REGISTRY_DM_NAME>\<service name>, the key
		// DmOsServiceUtil uses. /f overwrites existing values without a prompt. %1 and %2 keep their quotes, so values containing spaces stay single
		// arguments.
		appendEx("reg add \"HKLM\\SOFTWARE\\" + DmOsService.REGISTRY_DM_NAME + "\\%SERVICE_NAME%\" /v %1 /d %2 /f");
		appendEx("goto :eof");
		tabNum--;
		appendLine();

		// Prints the flag summary; only :help calls it.
		appendEx(":usage");
		tabNum++;
		appendEx("echo usage:");
		appendEx("echo dm_service_installer.bat -t service_type [-p service_name_postfix] [-dm_ini dm_ini_file]");
		appendEx("echo [-watcher_ini watcher_ini_file ] [-monitor_ini monitor_ini_file] [-cssm_ini cssm_ini_file] [-grpmon_ini grpmon_ini_file]");
		appendEx("echo [-dcr_ini dcr_ini_file] [-dmap_ini dmap_ini_file] [-dpc_mode SP/MP/BP] [-y dependent_service] [-m open/mount]");
		appendEx("echo [-amon_ini dmamon_ini_file] [-a true/false] [-d description]");
		appendEx("echo [-un username] [-up password] [-ip IP] [-pt port] [-sp ssl path] [-sw ssl password]");
		appendEx("echo [-h]");
		appendEx("goto :eof");
		tabNum--;
		appendLine();

		// Prints usage and then each flag's meaning; reached by goto from :init, so its goto :eof
		// ends the script.
		appendEx(":help");
		tabNum++;
		appendEx("call :usage");
		appendEx("echo help:");
		appendEx(
				"echo    -t Service Type, include: dmserver,dmap,dmamon,dmjmon,dmwatcher,dmmonitor,dmcss,dmcssm,dmasmsvr,dmasmsvrm,dmgrpmon.");
		appendEx("echo    -p Service name postfix.");
		appendEx("echo    -dm_ini The path of the dm.ini file.");
		appendEx("echo    -watcher_ini The path of the dmwatcher.ini file.");
		appendEx("echo    -monitor_ini The path of the dmmonitor.ini file.");
		appendEx("echo    -grpmon_ini The path of the dmgrpmon.ini file.");
		appendEx("echo    -dcr_ini The path of the dmdcr.ini file.");
		appendEx("echo    -cssm_ini The path of the dmcssm.ini file.");
		appendEx("echo    -dmap_ini The path of the dmap.ini file.");
		appendEx("echo    -amon_ini The path of the dmamon.ini file.");
		appendEx("echo    -dpc_mode The mode of DPC.");
		appendEx("echo    -a Set the start type of the service, true or false, default true.");
		appendEx(
				"echo    -y Set the dependent service, this parameter is valid for dmserver,dmasmsvr,dmasmsvrm.");
		appendEx("echo    -d Add description.");
		appendEx(
				"echo    -m Set the start mode of the server, include:open or mount, is valid for dmserver only, select.");
		appendEx("echo    -un Username of userid.");
		appendEx("echo    -up Password of userid.");
		appendEx("echo    -ip IP of userid.");
		appendEx("echo    -pt Port of userid.");
		appendEx("echo    -sp SSL path of userid.");
		appendEx("echo    -sw SSL password of userid.");
		appendEx("echo    -h Help.");
		appendEx("goto :eof");
		tabNum--;
		appendLine();

	}
}
