/*
 * Builds, as text, a shell script that uninstalls a named service registered for the directory in
 * dmHome, either through systemd or through rc/init.d directories. pack() emits it in three parts
 * in a fixed order: shared variables, then shell functions and a root check, then option parsing
 * and the removal logic. The functions and the OS_NAME, DM_HOME and echo-flag variables must be
 * emitted before the main part that uses them. Java-side choices such as SystemUtil.DM9,
 * SystemUtil.getOS() and the K/S levels are fixed when the text is generated. Other choices, such
 * as the OS name and systemd's presence, are tested when the script runs.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;

public class LinuxServiceUninstallWriter extends LinuxShellWriter{

	
	
	/**
	 * Home directory inserted verbatim between double quotes as DM_HOME. Every path the script
	 * removes under bin is built from it.
	 */
	private String dmHome;
	
	/**
     * 
     * Description : 
     *  用于创建统一脚本卸载服务所需要的脚本内容
     * @param dmHome
     */
    public LinuxServiceUninstallWriter(String dmHome){
        this.dmHome = dmHome;
    }
    
    
    /**
     * 
     * Description : 
     *  用于创建统一脚本卸载服务所需要的脚本内容
     * @param dmHome
     * @param isZh
     */
    public LinuxServiceUninstallWriter(String dmHome,boolean isZh){
        // Besides the home directory, sets the inherited isZh flag before any script text is
        // produced.
        this.dmHome = dmHome;
        this.isZh=isZh;
    }

	/**
	 * The order matters because shell functions must be defined before the main part calls them.
	 * The root check in the function part also runs at top level before getopts, so even -h is
	 * refused for non-root users.
	 */
	@Override
	protected void pack() {
		
		// 创建脚本头部分,注释部分
        creatHeadCommentPart();

        // 创建函数定义部分
        createFunctionPart();
        
         
      //创建主函数部分
        createMainPart();
	}
	
	
	/**
	 * 
	 * Description : 
	 *  创建脚本头部分,注释部分
	 */
	private void creatHeadCommentPart(){
		// The interpreter line depends on SystemUtil.DM9 at generation time: bash when it is true,
		// sh otherwise.
		appendEx(SystemUtil.DM9?"#!/bin/bash":"#!/bin/sh");
		appendEx("#");
		appendEx("# dm_service_uninstaller.sh This shell script takes care of uninstall dm service from ");
		appendEx("#   the rc.d or systemd of the OS");
		appendEx("#");
		appendEx("# Example Vendor Inc.");
		appendEx("# support@vendor.example");
		
		appendLine();
		appendEx("DM_HOME=\""+dmHome+"\"");
		appendEx("OS_NAME=`uname`");
		// echo on SunOS, AIX and HP-UX is given no -n and uses a trailing \c to suppress the
		// newline. Elsewhere it uses -n. The prompts later expand $echonsign and $echosnsign so
		// the answer is typed on the same line.
		appendEx("if [ \"$OS_NAME\" = \"SunOS\" -o \"$OS_NAME\" = \"AIX\" -o \"$OS_NAME\" = \"HP-UX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echonsign=\"\"");
		appendEx("echosnsign=\"\\c\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echonsign=\"-n\"");
		appendEx("echosnsign=\"\"");
		tabNum--;
		appendEx("fi");
		appendLine();
	}
	
    /**
     * 
     * Description : 
     *  创建函数定义部分
     */
    private void createFunctionPart(){
    	appendEx("usage()");
		appendEx("{");
		tabNum++;
		appendEx("echo \"Usage: `basename \"$0\"` [-n service_name]\"");
		tabNum--;
		appendEx("}");
		appendLine();
		
		appendEx("show_help()");
		appendEx("{");
		tabNum++;
		appendEx("usage");
		// Each help row pads the option column to 10 characters with printf. The localized text
		// comes from getMessage at generation time, so the script carries only one language.
		appendEx("printf \"%-10s%s\\n\" \"   -n\" \""+getMessage("linux_service_uninstall_shell_writer.help_n")+"\"");
		appendEx("printf \"%-10s%s\\n\" \"   -h\" \""+getMessage("linux_service_uninstall_shell_writer.help_h")+"\"");
		tabNum--;
		appendEx("}");
		appendLine();
		
		// Emits the is_dm_service function. Both removal paths call it with a path and abort when
		// it returns 1.
		createIsDmService(true);
		appendLine();

		// can_del_dm_service exists only in non-DM9 scripts. It returns 0 only when all four
		// is_*_service variables it tests are empty. The main part then decides whether the bin
		// copy of the service file may be deleted.
		if(!SystemUtil.DM9){
			appendEx("can_del_dm_service()");
			appendEx("{");
			tabNum++;
			appendEx("if [ \"x$is_dmamon_service\" = \"x\" -a \"x$is_dmjmon_service\" = \"x\" -a \"x$is_dmimon_service\" = \"x\" -a \"x$is_dmap_service\" = \"x\" ]");
			appendEx("then ");
			tabNum++;
			appendEx("return 0");
			tabNum--;
			appendEx("fi");
			appendLine();
			appendEx("return 1");
			tabNum--;
			appendEx("}");
			appendLine();
		}

		appendEx("# run by root");
		appendLine();
		// Extracts the numeric real uid from id output. For example, "uid=0(root) gid=0(root)" is
		// split at "(" to give "uid=0", then at "=" to give "0". Any other value exits with status
		// 1.
		appendEx("RUID=`/usr/bin/id|awk -F\\( '{print $1}'|awk -F\\= '{print $2}'`");
		appendEx("if [ ${RUID} != \"0\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.use_root_run")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();
	
    }

    /**
     * 
     * Description : 
     *  创建主函数部分
     */
    private void createMainPart(){
		appendEx("DEL_SERVICE_NAME=\"\"");
		appendEx("QUIET_DELETE=\"\"");
		appendLine();

		// -n takes the service name as its argument. -q sets QUIET_DELETE to skip the
		// confirmation. -h prints help and exits 0. An unknown option or a missing argument prints
		// usage and exits 1.
		appendEx("while getopts \"n:hq\" opt; do");
		tabNum++;
		appendEx("case $opt in");
		tabNum++;
		appendEx("n)");
		tabNum++;
		appendEx("DEL_SERVICE_NAME=\"$OPTARG\"");
		appendEx(";;");
		tabNum--;
		appendEx("q)");
		tabNum++;
		appendEx("QUIET_DELETE=\"Y\"");
		appendEx(";;");
		tabNum--;
		appendEx("h)");
		tabNum++;
		appendEx("show_help");
		appendEx("exit 0");
		appendEx(";;");
		tabNum--;
		appendEx("?)");
		tabNum++;
		appendEx("usage");
		appendEx("exit 1");
		appendEx(";;");
		tabNum--;
		appendEx(":)");
		tabNum++;
		appendEx("usage");
		appendEx("exit 1");
		appendEx(";;");
		tabNum--;
		tabNum--;
		appendEx("esac");
		tabNum--;
		appendEx("done");
		appendLine();
		
		appendEx("#check opt");

		// The x-prefix comparison treats an unset or empty name the same way, stopping before any
		// file path is built from it.
		appendEx("if [ \"x$DEL_SERVICE_NAME\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.service_name_can_not_empty")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("if [ \"x$QUIET_DELETE\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("# confirm delete");
	
		appendEx("DEL_INFO_STR=\""+getMessage("linux_service_uninstall_shell_writer.continue_to_del_service")+" \"");
		
		// Loops until the answer is exactly Y/y, which continues, or N/n, which exits 1. Any other
		// input, including an empty line, asks again.
		appendEx("while :");
		appendEx("do");
		tabNum++;
		appendEx("echo $echonsign \"$DEL_INFO_STR$echosnsign\"");
		appendEx("read DEL_FLAG");
		appendEx("if [ \"$DEL_FLAG\" = \"N\" ] || [ \"$DEL_FLAG\" = \"n\" ]");
		appendEx("then");
		tabNum++;
		appendEx("exit 1");
		tabNum--;
		appendEx("elif [ \"$DEL_FLAG\" = \"Y\" ] || [ \"$DEL_FLAG\" = \"y\" ]");
		appendEx("then");
		tabNum++;
		appendEx("break");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("continue");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("done");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("DM_SERVICE_NAME=\"$DEL_SERVICE_NAME\"");
		appendEx("SYSTEMD_ETC_PATH=\"/etc/systemd/system\"");
		appendLine();
		appendEx("IS_SYSTEMD=\"false\"");
		// systemd is assumed only when systemctl --version succeeds and /etc/systemd/system is a
		// directory. Otherwise, even on Linux, the rc/init.d branch is used.
		appendEx("systemctl --version>/dev/null 2>&1");
		appendEx("RETURN_CODE=\"$?\"");
		appendEx("if [ \"$RETURN_CODE\" = \"0\" -a -d \"$SYSTEMD_ETC_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("IS_SYSTEMD=\"true\"");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("if [ \"$OS_NAME\" = \"Linux\" -a \"$IS_SYSTEMD\" = \"true\" ]");
		appendEx("then");
		tabNum++;
		// Prefers /usr/lib/systemd/system and falls back to /lib/systemd/system. If neither
		// directory exists, the script stops.
		appendEx("SYSTEMD_USER_PATH=\"/usr/lib/systemd/system\"");
		appendEx("if [ ! -d \"$SYSTEMD_USER_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("SYSTEMD_USER_PATH=\"/lib/systemd/system\"");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("if [ ! -d \"$SYSTEMD_USER_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.system_service_dir_not_exist","$SYSTEMD_USER_PATH")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();
		// The unit file is looked for first in the library directory, then in /etc/systemd/system.
		// For name svc1 it tries /usr/lib/systemd/system/svc1.service, then
		// /etc/systemd/system/svc1.service.
		appendEx("SERVICE_FILE_PATH=\"$SYSTEMD_USER_PATH/$DM_SERVICE_NAME\".service");
		appendEx("if [ ! -f \"$SERVICE_FILE_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("SERVICE_FILE_PATH=\"$SYSTEMD_ETC_PATH/$DM_SERVICE_NAME\".service");
		appendEx("if [ ! -f \"$SERVICE_FILE_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.service_file_not_exist")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();
		// Under systemd, the check is made against the copy in $DM_HOME/bin rather than against
		// the unit file.
		appendEx("is_dm_service \"$DM_HOME/bin/$DM_SERVICE_NAME\"");
		appendEx("if [ $? = 1 ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.service_file_is_not_dm_service")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();
		// The unit is stopped and disabled before its file is removed, because systemctl needs the
		// unit file to act on it.
		appendEx("systemctl stop \"$DM_SERVICE_NAME\".service");
		appendEx("systemctl disable \"$DM_SERVICE_NAME\".service");
		appendEx("rm -f \"$SERVICE_FILE_PATH\"");
		appendLine();
		// In non-DM9 scripts the bin copy survives whenever can_del_dm_service returns non-zero.
		// DM9 scripts delete it unconditionally.
		if(!SystemUtil.DM9){
			appendEx("can_del_dm_service");
			appendEx("if [ $? -eq 0 ]");
			appendEx("then");
			tabNum++;
			appendEx("rm -f \"$DM_HOME/bin/$DM_SERVICE_NAME\"");
			tabNum--;
			appendEx("fi");
		}else{
			appendEx("rm -f \"$DM_HOME/bin/$DM_SERVICE_NAME\"");
		}
		
		appendLine();
		// Success messages are printed only if the unit file is really gone. If rm fails, the
		// script still reaches exit 0, but silently.
		appendEx("if [ ! -f \"$SERVICE_FILE_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.del_service_file_finish")+"\"");
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.del_service_finish")+"\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("# get the rc dir of system");
		// Defaults used when OS_NAME matches none of the branches below.
		appendEx("OS_INIT_D_DIR=\"/etc/rc.d/init.d\"");
		appendEx("OS_RC_DIR=\"/etc/rc.d\"");

			
		// On Linux, the presence of /etc/rc.d/rc0.d selects the /etc/rc.d layout, with init.d
		// under it or else /etc/init.d. Without it, /etc/init.d and /etc/rc.d-less /etc are used.
		// FreeBSD keeps the default OS_RC_DIR and records rc.local instead.
		appendEx("if [ \"$OS_NAME\" = \"Linux\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ -d \"$OS_RC_DIR/rc0.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("OS_INIT_D_DIR=\"/etc/rc.d/init.d\"");
		appendEx("if [ ! -d \"$OS_INIT_D_DIR\" ]");
		appendEx("then");
		tabNum++;
		appendEx("OS_INIT_D_DIR=\"/etc/init.d\"");
		tabNum--;
		appendEx("fi");
		appendEx("OS_RC_DIR=\"/etc/rc.d\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("OS_INIT_D_DIR=\"/etc/init.d\"");
		appendEx("OS_RC_DIR=\"/etc\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("elif [ \"$OS_NAME\" = \"SunOS\" ]");
		appendEx("then");
		tabNum++;
		appendEx("OS_INIT_D_DIR=\"/etc/init.d\"");
		appendEx("OS_RC_DIR=\"/etc\"");
		tabNum--;
		appendEx("elif [ \"$OS_NAME\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("OS_INIT_D_DIR=\"/etc/rc.d/init.d\"");
		appendEx("OS_RC_DIR=\"/etc/rc.d\"");
		tabNum--;
		appendEx("elif [ \"$OS_NAME\" = \"HP-UX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("OS_INIT_D_DIR=\"/sbin/init.d\"");
		appendEx("OS_RC_DIR=\"/sbin\"");
		tabNum--;
		appendEx("elif [ \"$OS_NAME\" = \"FreeBSD\" ]");
		appendEx("then");
		tabNum++;
		appendEx("OS_INIT_D_DIR=\"/usr/local/etc/rc.d\"");
		appendEx("OS_RC_LOCAL_FILE=\"/etc/rc.local\"");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("if [ ! -d \"$OS_INIT_D_DIR\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.system_service_dir_not_exist","$OS_INIT_D_DIR")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();
		
		// An init script named exactly like the service must exist in the init directory.
		// Otherwise the script exits 1 without touching any rc links.
		appendEx("if [ ! -f \"$OS_INIT_D_DIR/$DM_SERVICE_NAME\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.service_file_not_exist_2")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();
		
		appendEx("# delete service");
		appendEx("SERVICE_FILE_PATH=\"$OS_INIT_D_DIR/$DM_SERVICE_NAME\"");
		appendEx("if [ -f \"$SERVICE_FILE_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("is_dm_service \"$SERVICE_FILE_PATH\"");
		appendEx("if [ $? = 1 ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.service_file_is_not_dm_service")+"\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		appendLine();
		// The service is stopped through its own init script before its links and file are
		// removed.
		appendEx("\"$SERVICE_FILE_PATH\" stop");
		appendLine();
		//k,s level
			appendEx("if [ \"x$is_dmasmsvr_service\" != \"x\" -o \"x$is_dmasmsvrm_service\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("#level");
			String[] kAndSLevel=DmOsServiceTypeUtil.getDefaultKAndSLevel("ASM");

			appendEx("DEFAULT_LEVEL_K="+kAndSLevel[0]);
			appendEx("DEFAULT_LEVEL_S="+kAndSLevel[1]);
			appendEx("if [ \"$OS_NAME\" = \"HP-UX\" ]");
			appendEx("then");
			tabNum++;
			// The HP-UX variant passes an extra argument of 5 to the same lookup. The resulting
			// pair overrides the one just assigned when OS_NAME is HP-UX.
			kAndSLevel=DmOsServiceTypeUtil.getDefaultKAndSLevel("ASM",5);
			appendEx("DEFAULT_LEVEL_K="+kAndSLevel[0]);
			appendEx("DEFAULT_LEVEL_S="+kAndSLevel[1]);
			tabNum--;
			appendEx("fi");
			tabNum--;
			
			appendEx("elif [ \"x$is_dmcss_service\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("#level");
			kAndSLevel=DmOsServiceTypeUtil.getDefaultKAndSLevel("CSS");
			appendEx("DEFAULT_LEVEL_K="+kAndSLevel[0]);
			appendEx("DEFAULT_LEVEL_S="+kAndSLevel[1]);
			appendEx("if [ \"$OS_NAME\" = \"HP-UX\" ]");
			appendEx("then");
			tabNum++;
			kAndSLevel=DmOsServiceTypeUtil.getDefaultKAndSLevel("CSS",5);
			appendEx("DEFAULT_LEVEL_K="+kAndSLevel[0]);
			appendEx("DEFAULT_LEVEL_S="+kAndSLevel[1]);
			tabNum--;
			appendEx("fi");
			tabNum--;
			
			appendEx("else");
			tabNum++;
			appendEx("#level");
			kAndSLevel=DmOsServiceTypeUtil.getDefaultKAndSLevel(null);
			appendEx("DEFAULT_LEVEL_K="+kAndSLevel[0]);
			appendEx("DEFAULT_LEVEL_S="+kAndSLevel[1]);
			appendEx("if [ \"$OS_NAME\" = \"HP-UX\" ]");
			appendEx("then");
			tabNum++;
			kAndSLevel=DmOsServiceTypeUtil.getDefaultKAndSLevel(null,5);
			appendEx("DEFAULT_LEVEL_K="+kAndSLevel[0]);
			appendEx("DEFAULT_LEVEL_S="+kAndSLevel[1]);
			tabNum--;
			appendEx("fi");
			tabNum--;
			
			appendEx("fi");
		appendLine();
		
		appendEx("if [ \"$OS_NAME\" = \"Linux\" -o \"$OS_NAME\" = \"SunOS\" -o \"$OS_NAME\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ \"$OS_NAME\" = \"Linux\" ]");
		appendEx("then");
		tabNum++;
		// When neither chkconfig nor update-rc.d is present, the user is warned and asked whether
		// to go on. Only N/n aborts here.
		appendEx("if [ ! -f \"/sbin/chkconfig\" ] && [ ! -f \"/usr/sbin/update-rc.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.chkconfig_not_exist")+"\"");
		appendEx("#confirm continue delete");
		
		appendEx("CONTINUE_DEL_INFO_STR=\""+getMessage("linux_service_uninstall_shell_writer.continue_to_del_service2")+"\"");
		
		appendEx("while :");
		appendEx("do");
		tabNum++;
		appendEx("echo $echonsign \"$CONTINUE_DEL_INFO_STR$echosnsign\"");
		appendEx("read IGNORE_SERVICE_MGR");
		appendEx("if [ \"$IGNORE_SERVICE_MGR\" = \"N\" ] || [ \"$IGNORE_SERVICE_MGR\" = \"n\" ]");
		appendEx("then");
		tabNum++;
		appendEx("exit 1");
		tabNum--;
		appendEx("elif [ \"$IGNORE_SERVICE_MGR\" = \"Y\" ] || [ \"$IGNORE_SERVICE_MGR\" = \"y\" ]");
		appendEx("then");
		tabNum++;
		appendEx("break");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("continue");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("done");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();
		
		// Kill links are removed from rc0, rc1 and rc6, and start links from rc2 to rc5, each only
		// if that directory exists. For example, with K level 10 and name svc1, the first rm
		// targets $OS_RC_DIR/rc0.d/K10svc1.
		appendEx("if [ -d  \"$OS_RC_DIR/rc0.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc0.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("fi");
		appendEx("if [ -d  \"$OS_RC_DIR/rc1.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc1.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("fi");
		appendEx("if [ -d  \"$OS_RC_DIR/rc2.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc2.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("fi");
		appendEx("if [ -d  \"$OS_RC_DIR/rc3.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc3.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("fi");
		appendEx("if [ -d  \"$OS_RC_DIR/rc4.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc4.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("fi");
		appendEx("if [ -d  \"$OS_RC_DIR/rc5.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc5.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("fi");
		appendEx("if [ -d  \"$OS_RC_DIR/rc6.d\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc6.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("fi");
		appendLine();

		// chkconfig --del is run only if /sbin/chkconfig exists. Otherwise the no-op ":" keeps the
		// if/else syntactically valid.
		appendEx("if [ \"$OS_NAME\" = \"Linux\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ -f \"/sbin/chkconfig\" ]");
		appendEx("then");
		tabNum++;
		appendEx("/sbin/chkconfig --del \"$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx(":");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		tabNum--;
		// HP-UX uses a different level layout from the Linux/SunOS/AIX branch: K in rc0 and rc3, S
		// in rc1 and rc2.
		appendEx("elif [ \"$OS_NAME\" = \"HP-UX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("rm -f \"$OS_RC_DIR/rc0.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
		appendEx("rm -f \"$OS_RC_DIR/rc1.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
		appendEx("rm -f \"$OS_RC_DIR/rc2.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
		appendEx("rm -f \"$OS_RC_DIR/rc3.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
		tabNum--;
		appendEx("elif [ \"$OS_NAME\" = \"FreeBSD\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ ! -f \"$OS_RC_LOCAL_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("continue");
		tabNum--;
		appendEx("fi");
		appendLine();
		// Collects rc.local lines beginning with "<name>_enable=". For example, for svc1 a line
		// "svc1_enable=YES" would match.
		appendEx("OLD_SERVICE_CONTENT=`cat \"$OS_RC_LOCAL_FILE\" | grep \"^$DM_SERVICE_NAME\"\"_enable=\"`");
		appendEx("if [ \"x$OLD_SERVICE_CONTENT\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("continue");
		tabNum--;
		appendEx("fi");
		appendLine();
		appendEx("for ONE_OLD_SERVICE_CONTENT in \"$OLD_SERVICE_CONTENT\"");
		appendEx("do");
		tabNum++;
		appendEx("if [ \"x$ONE_OLD_SERVICE_CONTENT\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("continue");
		tabNum--;
		appendEx("fi");
		appendLine();
		// rc.local is copied to a temporary file and rewritten through sed, deleting each matched
		// text. The copy is needed because the same file cannot be read and truncated by one
		// redirect.
		appendEx("cp \"$OS_RC_LOCAL_FILE\" \"/tmp/rc.local_bak\"");
		appendEx("cat \"/tmp/rc.local_bak\" | sed \"s/$ONE_OLD_SERVICE_CONTENT//g\" > \"$OS_RC_LOCAL_FILE\"");
		appendEx("rm -f \"/tmp/rc.local_bak\"");
		tabNum--;
		appendEx("done");
		tabNum--;
		appendEx("fi");
		appendLine();
		
		// When other services still depend on the init script (can_del_dm_service is non-zero),
		// the script is moved back into $DM_HOME/bin instead of being deleted.
		if(!SystemUtil.DM9){
			appendEx("can_del_dm_service");
			appendEx("if [ $? -eq 0 ]");
			appendEx("then");
			tabNum++;
			appendEx("rm -f \"$SERVICE_FILE_PATH\"");
			appendLine();
			tabNum--;
			appendEx("else");
			tabNum++;
			appendEx("mv \"$SERVICE_FILE_PATH\" \"$DM_HOME/bin\"");
			appendLine();
			// Owner and group are read from columns 3 and 4 of ls -ld on DM_HOME. The moved file
			// is then given the same ownership.
			appendEx("OWNER_NAME=`ls -ld \"$DM_HOME\" | awk '{print $3}'`");
			appendEx("GROUP_NAME=`ls -ld \"$DM_HOME\" | awk '{print $4}'`");
			appendLine();
			// The owner/group separator is chosen at generation time: "." when SystemUtil.getOS()
			// returns 4, ":" otherwise.
			if(SystemUtil.getOS() == 4){
				appendEx("chown $OWNER_NAME.$GROUP_NAME \"$DM_HOME/bin/$DM_SERVICE_NAME\"");
			}else{
				appendEx("chown $OWNER_NAME:$GROUP_NAME \"$DM_HOME/bin/$DM_SERVICE_NAME\"");
			}
			tabNum--;
			appendEx("fi");
			appendLine();
		}else{
			appendEx("rm -f \"$SERVICE_FILE_PATH\"");
		}
		
		// As in the systemd path, success is reported only if the init script no longer exists at
		// its original path. The mv branch satisfies this too.
		appendEx("if [ ! -f \"$SERVICE_FILE_PATH\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.del_service_file_finish")+"\"");
		appendEx("echo \""+getMessage("linux_service_uninstall_shell_writer.del_service_finish")+"\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");

		appendLine();
		appendEx("exit 0");
		appendLine();
	}
    
    
    /**
     * Generates the script with the Chinese flag set and writes the string returned by
     * getScriptContent to a fixed local path as UTF-8. Any exception is only printed.
     */
    public static void main(String[] args){
    	try {
			LinuxServiceUninstallWriter uninstallShellWriter=new LinuxServiceUninstallWriter("",true);
			String str=uninstallShellWriter.getScriptContent();
			String filePath="e:/servershells/dm_service_uninstaller.sh";
			File shellFile=new File(filePath);
			FileUtil.writeText(shellFile, str,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
	
}
