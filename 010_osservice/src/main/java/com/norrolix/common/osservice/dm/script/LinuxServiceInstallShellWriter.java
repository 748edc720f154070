/*
 * Generates the text of a shell installer that must run as root and registers a service script,
 * either as a systemd unit or through init.d and rc directories. pack builds the script in three
 * sections: a header that fixes DM_HOME and normalises the OS name; shell helper functions plus a
 * root check; and the main flow. The main flow parses option pairs, validates them per service
 * type, fills a service template with sed, and installs the result. Choices made in Java
 * (SystemUtil.DM9, SystemUtil.getOS, isZB, the K/S levels) are fixed into the text when it is
 * generated. The OS, systemd presence and the arguments are only decided when the script runs.
 * Every section writes through the inherited appendEx and appendLine helpers and shares the tabNum
 * counter, which each block raises on entry and lowers before its closing keyword.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;

/**
 * Writer for the service installer script; its content comes entirely from the overridden pack and
 * the private section builders it calls, plus inherited helpers such as createIsDmService and
 * getMessage.
 */
public class LinuxServiceInstallShellWriter extends LinuxShellWriter {

    /**
     * Install directory written literally between double quotes into the DM_HOME assignment; every
     * template, output and pid path the script builds starts from it, so an empty value makes
     * those paths start at the root.
     */
    private String dmHome = null;

    /**
     * Only read when the systemd unit is written: true emits PrivateTmp=false, false emits
     * PrivateTmp=true.
     */
    private boolean isZB;

    /**
     * Leaves isZB false, so generated units get PrivateTmp=true, and leaves isZh at whatever
     * LinuxShellWriter sets.
     */
    public LinuxServiceInstallShellWriter(String dmHome) {
        this.dmHome = dmHome;
        this.isZB = false;
    }

    /**
     * Also sets isZh, a field declared in LinuxShellWriter and not read in this class.
     */
    public LinuxServiceInstallShellWriter(String dmHome, boolean isZh, boolean isZB) {
        this.dmHome = dmHome;
        this.isZh = isZh;
        this.isZB = isZB;
    }

    /**
     * The order is required: the header defines DM_HOME and OS_NAME, and the function section
     * defines usage, show_help, to_lower_case, get_service_template_file_name, is_service_type and
     * is_dm_service. The main section calls or reads all of these, and the shell only knows a
     * function after its definition has run.
     */
    @Override
    protected void pack() {
        this.creatHeadCommentPart();
        this.createFunctionPart();
        this.createMainPart();
    }

    /**
     * Emits the shebang, descriptive comments and the two top-level variables every later section
     * depends on.
     */
    private void creatHeadCommentPart() {
        // The interpreter line is fixed at generation time: bash when SystemUtil.DM9 is set,
        // otherwise sh.
        appendEx(SystemUtil.DM9 ? "#!/bin/bash" : "#!/bin/sh");
        appendEx("#");
        appendEx("# dm_service_installer.sh This shell script takes care of install dm service to");
        appendEx("#   the rc.d or systemd of the OS");
        appendEx("#");
        appendEx("# acme software co,. ltd.");
        appendEx("# support@vendor.example");
        appendLine();
        // dmHome is concatenated without escaping, so a value containing a double quote or $ would
        // be read by the shell rather than taken literally.
        appendEx("DM_HOME=\"" + this.dmHome + "\"");
        // OS_NAME takes the raw uname output and is then collapsed, so later tests only compare
        // against "Linux", "Solaris", "AIX", "HP-UX" and "FreeBSD". For example, HP-UX64 becomes
        // HP-UX and SunOS becomes Solaris.
        appendEx("OS_NAME=`uname`");
        appendEx("if [ \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"HP-UX64\" ]");
        appendEx("then");
        tabNum++;
        appendEx("OS_NAME=\"HP-UX\"");
        tabNum--;
        appendEx("elif [ \"$OS_NAME\" = \"SunOS\" ]");
        appendEx("then");
        tabNum++;
        appendEx("OS_NAME=\"Solaris\"");
        tabNum--;
        appendEx("fi");
        appendLine();
    }

    /**
     * Emits the helper functions, then a top-level root check, then whatever createIsDmService
     * contributes; the check runs as soon as the script starts, before any option is parsed.
     */
    private void createFunctionPart() {
        // usage prints the accepted option syntax and is also the fallback for an unknown or empty
        // option in the parsing loop.
        appendEx("usage()");
        appendEx("{");
        tabNum++;
        // `basename "$0"` shows the script under the name it was invoked with.
        appendEx(
            "echo \"Usage: `basename \"$0\"` -t service_type [-p service_name_postfix] [-dm_ini dm_ini_file]\"");
        appendEx(
            "echo \"        [-watcher_ini watcher_ini_file ] [-monitor_ini monitor_ini_file] [-cssm_ini cssm_ini_file] [-grpmon_ini grpmon_ini_file]\"");
        appendEx("echo \"        [-server server_info] [-dcr_ini dcr_ini_file] [-dmap_ini dmap_ini_file]\"");
        appendEx("echo \"        [-dpc_mode SP|MP|BP]  [-signkey_pass signkey.pem password] [-enckey_pass enckey.pem password]\"");
        appendEx("echo \"        [-m open|mount] [-y dependent_service] [-auto true|false]\"");
        appendEx("echo \"  or `basename \"$0\"` [-s service_file_path]\"");
        appendEx("echo \"  or `basename \"$0\"` -h\"");
        tabNum--;
        appendEx("}");
        appendLine();
        // show_help prints usage followed by one padded line per option; the descriptions come
        // from getMessage and are spliced inside double quotes, so message text containing " or $
        // would be interpreted by the shell.
        appendEx("show_help()");
        appendEx("{");
        tabNum++;
        appendEx("usage");
        appendEx("echo \"\"");
        // printf with %-20s left-aligns the option name in a 20-column field, so the descriptions
        // line up in one column.
        appendEx("printf \"%-20s%s\\n\" \"   -t\" \"" + this.getMessage("linux_service_install_shell_writer.help_t_dm8") + "\"");
        appendEx("printf \"%-20s%s\\n\" \"   -p\" \"" + this.getMessage("linux_service_install_shell_writer.help_p") + "\"");
        appendEx("printf \"%-20s%s\\n\" \"   -dm_ini\" \"" + this.getMessage("linux_service_install_shell_writer.help_dm_ini")
            + "\"");
        appendEx("printf \"%-20s%s\\n\" \"   -watcher_ini\" \""
            + this.getMessage("linux_service_install_shell_writer.help_watcher_ini") + "\"");
        appendEx("printf \"%-20s%s\\n\" \"   -monitor_ini\" \""
            + this.getMessage("linux_service_install_shell_writer.help_monitor_ini") + "\"");
        appendEx("printf \"%-20s%s\\n\" \"   -grpmon_ini\" \""
            + this.getMessage("linux_service_install_shell_writer.help_grpmon_ini") + "\"");

        appendEx("printf \"%-20s%s\\n\" \"   -dcr_ini\" \"" + this.getMessage("linux_service_install_shell_writer.help_dcr_ini")
            + "\"");
        appendEx("printf \"%-20s%s\\n\" \"   -cssm_ini\" \"" + this.getMessage("linux_service_install_shell_writer.help_cssm_ini")
            + "\"");

        appendEx("printf \"%-20s%s\\n\" \"   -dmap_ini\" \""
            + this.getMessage("linux_service_install_shell_writer.help_dmap_ini") + "\"");

        // The -amon_ini and -user_id help lines are only emitted when SystemUtil.DM9 is set,
        // matching the extra case branches the main section adds under the same flag.
        if (SystemUtil.DM9) {
            appendEx("printf \"%-20s%s\\n\" \"   -amon_ini\" \""
                + this.getMessage("linux_service_install_shell_writer.help_amon_ini") + "\"");
            appendEx("printf \"%-20s%s\\n\" \"   -user_id\" \""
                + this.getMessage("linux_service_install_shell_writer.help_user_id") + "\"");
        }

        appendEx("printf \"%-20s%s\\n\" \"   -dpc_mode\" \"" + this.getMessage("linux_service_install_shell_writer.help_empp_mode")
            + "\"");

        appendEx("printf \"%-20s%s\\n\" \"   -signkey_pass\" \""
            + this.getMessage("linux_service_install_shell_writer.help_signkey_pass") + "\"");
        appendEx("printf \"%-20s%s\\n\" \"   -enckey_pass\" \""
            + this.getMessage("linux_service_install_shell_writer.help_enckey_pass") + "\"");

        appendEx("printf \"%-20s%s\\n\" \"   -server\" \""
            + this.getMessage("linux_service_install_shell_writer.help_server") + "\"");

        appendEx("printf \"%-20s%s\\n\" \"   -auto\" \"" + this.getMessage("linux_service_install_shell_writer.help_auto") + "\"");

        appendEx("printf \"%-20s%s\\n\" \"   -m\" \"" + this.getMessage("linux_service_install_shell_writer.help_m") + "\"");

        appendEx("printf \"%-20s%s\\n\" \"   -y\" \"" + this.getMessage("linux_service_install_shell_writer.help_y") + "\"");

        // The -s description is taken from a different message key depending on SystemUtil.DM9.
        if (SystemUtil.DM9) {
            appendEx("printf \"%-20s%s\\n\" \"   -s\" \""
                + this.getMessage("linux_service_install_shell_writer.help_s_dm9") + "\"");
        } else {
            appendEx("printf \"%-20s%s\\n\" \"   -s\" \""
                + this.getMessage("linux_service_install_shell_writer.help_s") + "\"");
        }

        appendEx("printf \"%-20s%s\\n\" \"   -h\" \"" + this.getMessage("linux_service_install_shell_writer.help_h") + "\"");
        tabNum--;
        appendEx("}");
        appendLine();
        // to_lower_case lowercases its argument with tr and echoes it, so callers capture the
        // result through backquotes; for example "DMServer" becomes "dmserver".
        appendEx("to_lower_case()");
        appendEx("{");
        tabNum++;
        // $1 is unquoted here, so an argument containing spaces is split into words and echo joins
        // them with single spaces.
        appendEx("LOWER_CASE_STR=`echo $1 | tr '[A-Z]' '[a-z]'`");
        appendEx("echo \"$LOWER_CASE_STR\"");
        tabNum--;
        appendEx("}");
        appendLine();
        // get_service_template_file_name maps each of the twelve accepted service types to the
        // template file name the main section copies.
        appendEx("get_service_template_file_name()");
        appendEx("{");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"\"");
        // Each case arm only sets SERVICE_TEMPLATE_FILE_NAME; the single echo after esac returns
        // it to the backquote caller.
        appendEx("case \"$1\" in");
        tabNum++;
        appendEx("dmamon)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmAuditMonitorService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmjmon)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmJobMonitorService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmimon)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmInstanceMonitorService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmap)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmAPService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmserver)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmwatcher)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmWatcherService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmmonitor)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmMonitorService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmgrpmon)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmGroupMonitorService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmcss)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmCSSService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmcssm)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmCSSMonitorService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmasmsvr)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmASMSvrService\"");
        appendEx(";;");
        tabNum--;
        appendEx("dmasmsvrm)");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_NAME=\"DmASMSvrmService\"");
        appendEx(";;");
        tabNum--;
        // Unknown types print a message and exit. The main section only calls this after
        // is_service_type has accepted the type, so this arm guards direct use only.
        appendEx("*)");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.no_support_service_type") + "($1)!\"");
        appendEx("exit 1");
        appendEx(";;");
        tabNum--;
        tabNum--;
        appendEx("esac ");
        appendEx("echo $SERVICE_TEMPLATE_FILE_NAME");
        tabNum--;
        appendEx("}");
        appendLine();
        // is_service_type follows shell convention: it returns 0 when $1 is one of the twelve
        // types also listed in get_service_template_file_name, and 1 otherwise. Both lists must be
        // changed together when adding a type.
        appendEx("is_service_type()");
        appendEx("{");
        tabNum++;
        // All comparisons are case-sensitive; the caller lowercases the -t value first, so
        // "DMSERVER" passes as "dmserver".
        appendEx(
            "if [ \"$1\" != \"dmamon\" -a \"$1\" != \"dmjmon\" -a \"$1\" != \"dmimon\" -a \"$1\" != \"dmap\" -a \"$1\" != \"dmserver\" -a \"$1\" != \"dmwatcher\" -a \"$1\" != \"dmmonitor\" -a \"$1\" != \"dmgrpmon\" -a \"$1\" != \"dmcss\" -a \"$1\" != \"dmcssm\" -a \"$1\" != \"dmasmsvr\" -a \"$1\" != \"dmasmsvrm\" ]");
        appendEx("then ");
        tabNum++;
        appendEx("return 1");
        tabNum--;
        appendEx("else ");
        tabNum++;
        appendEx("return 0");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("}");
        appendLine();
        // The installer writes under system directories and calls chown and systemctl, so it
        // refuses to continue for any user other than root.
        appendEx("#   run by root");
        // The real uid is cut out of the id output. For "uid=0(root) gid=0(root)", the first awk
        // keeps "uid=0" (the text before the first parenthesis) and the second keeps "0" (the text
        // after the equals sign).
        appendEx("RUID=`/usr/bin/id|awk -F\\( '{print $1}'|awk -F\\= '{print $2}'`");
        appendEx("if [ ${RUID} != \"0\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.use_root_run") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        // The main section calls is_dm_service and reads is_dmserver_service, is_dmasmsvr_service,
        // is_dmasmsvrm_service and is_dmcss_service. None of these is set elsewhere in this class,
        // so this inherited call has to stay in the function section.
        this.createIsDmService(true);
        appendLine();
    }

    /**
     * Emits the run-time flow: defaults, systemd detection, option parsing, per-type validation,
     * dependency checks, rc level selection, service file creation from a template, and finally
     * registration with systemd or with the rc directories.
     */
    private void createMainPart() {
        appendEx("##");
        appendEx("##-t (service type)");
        appendEx("##-p (service name postfix)");
        appendEx("##");
        appendEx("##-dm_ini (dm.ini file path)");
        appendEx("##");
        appendEx("##-watcher_ini (dmwatcher ini file path)");
        appendEx("##-monitor_ini (dmmonitor ini file path)");
        appendEx("##-grpmon_ini (dmgrpmon ini file path)");
        appendEx("##");
        appendEx("##-dcr_ini (dmdcr ini file path)");
        appendEx("##-cssm_ini (dmcssm ini file path)");
        appendEx("##");
        appendEx("##-dmap_ini (dmap ini file path)");
        if (SystemUtil.DM9) {
            appendEx("##-amon_ini (dmamon ini file path)");
            appendEx("##-user_id (dmjmon user id)");
        }
        appendEx("##-dpc_mode (dpc mode)");
        appendEx("##-signkey_pass (signkey.pem password)");
        appendEx("##-enckey_pass (enckey password)");
        appendEx("##-server (server info)");
        appendEx("##-auto (service's start type)");
        appendEx("##");
        appendEx("##-m (start mode)");
        appendEx("##-y (dependent service)");
        appendEx("##-s (service file path)");
        appendEx("##-h (help)");
        appendLine();
        // Every option variable starts empty, because later checks use the "x$VAR" = "x" idiom to
        // mean "option not given".
        appendEx("SERVICE_TYPE=\"\"");
        appendEx("SERVICE_NAME_POSTFIX=\"\"");
        appendEx("DM_INI_FILE_PATH=\"\"");
        appendLine();
        appendEx("WATCHER_INI_FILE_PATH=\"\"");
        appendEx("MONITOR_INI_FILE_PATH=\"\"");
        appendEx("GRPMON_INI_FILE_PATH=\"\"");
        appendLine();
        appendEx("DCR_INI_FILE_PATH=\"\"");
        appendEx("CSSM_INI_FILE_PATH=\"\"");
        appendLine();
        appendEx("DMAP_INI_FILE_PATH=\"\"");
        if (SystemUtil.DM9) {
            appendEx("AMON_INI_FILE_PATH=\"\"");
            appendEx("USER_ID=\"\"");
        }
        appendEx("DPC_MODE=\"\"");
        appendEx("SIGNKEY_PASS=\"\"");
        appendEx("ENCKEY_PASS=\"\"");
        appendLine();
        appendEx("SERVER=\"\"");
        appendEx("AUTO_FLAG=\"\"");
        appendEx("DB_START_MODE=\"\"");
        appendEx("SERVICE_FILE_PATH=\"\"");
        // Both this directory and systemctl must be present; the unit file itself is later copied
        // to /usr/lib/systemd/system or /lib/systemd/system, not here.
        appendEx("SYSTEMD_ETC_PATH=\"/etc/systemd/system\"");
        appendLine();
        // IS_SYSTEMD becomes true only when systemctl --version exits with 0 and
        // /etc/systemd/system is a directory; otherwise the rc-directory path is used even on
        // Linux.
        appendEx("IS_SYSTEMD=\"false\"");
        // Output is discarded because only the exit status matters; it is saved in RETURN_CODE
        // before the next command overwrites $?.
        appendEx("systemctl --version>/dev/null 2>&1");
        appendEx("RETURN_CODE=\"$?\"");
        appendEx("if [ \"$RETURN_CODE\" = \"0\" -a -d \"$SYSTEMD_ETC_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("IS_SYSTEMD=\"true\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Arguments are consumed in pairs: $1 is the option and $2 its value, followed by shift 2.
        // For example, "-t dmserver -p S1" takes two iterations and then stops on the empty $1.
        appendEx("while true");
        tabNum++;
        appendEx("do");
        tabNum++;
        // The x prefix keeps the test well-formed when $1 is empty or starts with a dash.
        appendEx("if [ \"x$1\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("break");
        tabNum--;
        appendEx("fi");
        // The value is captured before the case so that one empty-value check after esac covers
        // every option.
        appendEx("OPTARG=\"$2\"");
        appendEx("case \"$1\" in");
        tabNum++;
        appendEx("-t)");
        tabNum++;
        // A repeated option simply overwrites the earlier value, so the last -t wins.
        appendEx("SERVICE_TYPE=\"$OPTARG\"");
        // The type is lowercased so that is_service_type and every later comparison can match
        // exact lowercase names.
        appendEx("SERVICE_TYPE=`to_lower_case \"$SERVICE_TYPE\"`");
        appendEx("HAS_PARAM_T=\"true\"");
        appendEx(";;");
        tabNum--;
        appendEx("-p)");
        tabNum++;
        // The postfix keeps its case because it becomes part of the generated file and service
        // name.
        appendEx("SERVICE_NAME_POSTFIX=\"$OPTARG\"");
        appendEx("HAS_PARAM_P=\"true\"");
        appendEx(";;");
        tabNum--;
        appendEx("-dm_ini)");
        tabNum++;
        appendEx("DM_INI_FILE_PATH=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-watcher_ini)");
        tabNum++;
        appendEx("WATCHER_INI_FILE_PATH=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-monitor_ini)");
        tabNum++;
        appendEx("MONITOR_INI_FILE_PATH=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-grpmon_ini)");
        tabNum++;
        appendEx("GRPMON_INI_FILE_PATH=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-dcr_ini)");
        tabNum++;
        appendEx("DCR_INI_FILE_PATH=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-cssm_ini)");
        tabNum++;
        appendEx("CSSM_INI_FILE_PATH=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-dmap_ini)");
        tabNum++;
        appendEx("DMAP_INI_FILE_PATH=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        if (SystemUtil.DM9) {
            appendEx("-amon_ini)");
            tabNum++;
            appendEx("AMON_INI_FILE_PATH=\"$OPTARG\"");
            appendEx(";;");
            tabNum--;
            appendEx("-user_id)");
            tabNum++;
            appendEx("USER_ID=\"$OPTARG\"");
            appendEx(";;");
            tabNum--;
        }
        appendEx("-dpc_mode)");
        tabNum++;
        appendEx("DPC_MODE=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-signkey_pass)");
        tabNum++;
        appendEx("SIGNKEY_PASS=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-enckey_pass)");
        tabNum++;
        appendEx("ENCKEY_PASS=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-server)");
        tabNum++;
        appendEx("SERVER=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        appendEx("-auto)");
        tabNum++;
        appendEx("AUTO_FLAG=\"$OPTARG\"");
        // Lowercased so that "TRUE" or "False" pass the later true/false check.
        appendEx("AUTO_FLAG=`to_lower_case \"$AUTO_FLAG\"`");
        appendEx(";;");
        tabNum--;
        appendEx("-m)");
        tabNum++;
        appendEx("DB_START_MODE=\"$OPTARG\"");
        // Lowercased so that "MOUNT" is accepted as "mount" by the start mode check.
        appendEx("DB_START_MODE=`to_lower_case \"$DB_START_MODE\"`");
        appendEx(";;");
        tabNum--;
        appendEx("-y)");
        tabNum++;
        appendEx("DEP_SERVICE=\"$OPTARG\"");
        appendEx(";;");
        tabNum--;
        // HAS_PARAM_S records that -s was given; a non-empty SERVICE_FILE_PATH later switches the
        // script into existing-file mode.
        appendEx("-s)");
        tabNum++;
        appendEx("SERVICE_FILE_PATH=\"$OPTARG\"");
        appendEx("HAS_PARAM_S=\"true\"");
        appendEx(";;");
        tabNum--;
        appendEx("-h)");
        tabNum++;
        appendEx("show_help");
        appendEx("exit 0");
        appendEx(";;");
        tabNum--;
        // Any unrecognised word, including a stray value left unpaired by a missing option, prints
        // usage and fails.
        appendEx("*|\"\")");
        tabNum++;
        appendEx("usage");
        appendEx("exit 1");
        appendEx(";;");
        tabNum--;
        tabNum--;
        appendEx("esac");
        appendLine();
        // Every option needs a non-empty value. -h never reaches this test because its arm exits
        // first, but an option given as the last argument with no value fails here.
        appendEx("if [ \"x$OPTARG\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.miss_param_value") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Because the loop shifts two at a time, its only exits are the empty-$1 break and the
        // explicit exits inside it.
        appendEx("shift 2");
        tabNum--;
        appendEx("done");
        appendLine();
        // At least one of -t or -s is required; when both are given, -s takes over, because
        // validation below branches on SERVICE_FILE_PATH.
        appendEx("if [ \"x$HAS_PARAM_T\" = \"x\" -a \"x$HAS_PARAM_S\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.set_param_t_s") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("#check opt");
        // Type-driven validation only runs without -s; the else branch further down handles a
        // given service file.
        appendEx("if [ \"x$SERVICE_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("##check SERVICE_TYPE");
        appendEx("if [ \"x$SERVICE_TYPE\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_type_can_not_empty") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        // $? is read right after the call, because any command in between would replace it.
        appendEx("is_service_type \"$SERVICE_TYPE\"");
        appendEx("if [ $? = 1 ]");
        appendEx("then ");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_type_is_error") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Builds without SystemUtil.DM9 reject dmamon and dmjmon at run time, even though
        // is_service_type accepts them.
        if (!SystemUtil.DM9) {
            appendEx(
                "if [ \"$SERVICE_TYPE\" = \"dmamon\" -o \"$SERVICE_TYPE\" = \"dmjmon\" ]");
            appendEx("then");
            tabNum++;
            appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.no_support_dmamon_and_dmjmon")
                + "\"");
            appendEx("exit 1");
            tabNum--;
            appendEx("fi");
            appendLine();
        }
        // Postfix rule: dmamon, dmjmon, dmimon and dmap must not have a postfix, and every other
        // type must have a non-empty one. For example, "-t dmwatcher -p W1" later yields the file
        // DmWatcherServiceW1.
        appendEx("##check NAME_POSTFIX");
        appendEx(
            "if [ \"$SERVICE_TYPE\" != \"dmamon\" -a \"$SERVICE_TYPE\" != \"dmjmon\" -a \"$SERVICE_TYPE\" != \"dmimon\" -a \"$SERVICE_TYPE\" != \"dmap\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$HAS_PARAM_P\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.set_param_p") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();

        appendEx("if [ \"x$SERVICE_NAME_POSTFIX\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_name_postfix_can_not_empty")
                + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("if [ \"x$SERVICE_NAME_POSTFIX\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_name_postfix_not_support")
                + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // INI_FILE_PATH stays empty for types without a main ini file, which later skips the
        // %INI_PATH% substitution.
        appendEx("INI_FILE_PATH=\"\"");
        appendEx("##check ini file");
        // The list of types exempt from the main ini check depends on SystemUtil.DM9: only DM9
        // builds exempt dmjmon and dmamon, which other builds have already rejected.
        if (SystemUtil.DM9) {
            appendEx(
                "if [ \"$SERVICE_TYPE\" != \"dmimon\" -a \"$SERVICE_TYPE\" != \"dmjmon\" -a \"$SERVICE_TYPE\" != \"dmamon\" -a \"$SERVICE_TYPE\" != \"dmap\" -a \"$SERVICE_TYPE\" != \"dmcss\" -a \"$SERVICE_TYPE\" != \"dmasmsvr\" -a \"$SERVICE_TYPE\" != \"dmasmsvrm\" ]");
        } else {
            appendEx("if [ \"$SERVICE_TYPE\" != \"dmimon\" -a \"$SERVICE_TYPE\" != \"dmap\" -a \"$SERVICE_TYPE\" != \"dmcss\" -a \"$SERVICE_TYPE\" != \"dmasmsvr\" -a \"$SERVICE_TYPE\" != \"dmasmsvrm\" ]");
        }
        appendEx("then");
        tabNum++;
        appendEx("INI_TYPE_NAME=\"\"");
        // Picks the ini option that matches the type and remembers its name for the error message;
        // a type that passed the exemption list but is not handled here exits.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmserver\" ]");
        appendEx("then");
        tabNum++;
        appendEx("INI_FILE_PATH=\"$DM_INI_FILE_PATH\"");
        appendEx("INI_TYPE_NAME=\"-dm_ini\"");
        tabNum--;
        appendEx("elif [ \"$SERVICE_TYPE\" = \"dmwatcher\" ]");
        appendEx("then");
        tabNum++;
        appendEx("INI_FILE_PATH=\"$WATCHER_INI_FILE_PATH\"");
        appendEx("INI_TYPE_NAME=\"-watcher_ini\"");
        tabNum--;
        appendEx("elif [ \"$SERVICE_TYPE\" = \"dmmonitor\" ]");
        appendEx("then");
        tabNum++;
        appendEx("INI_FILE_PATH=\"$MONITOR_INI_FILE_PATH\"");
        appendEx("INI_TYPE_NAME=\"-monitor_ini\"");
        tabNum--;
        appendEx("elif [ \"$SERVICE_TYPE\" = \"dmgrpmon\" ]");
        appendEx("then");
        tabNum++;
        appendEx("INI_FILE_PATH=\"$GRPMON_INI_FILE_PATH\"");
        appendEx("INI_TYPE_NAME=\"-grpmon_ini\"");
        tabNum--;
        appendEx("elif [ \"$SERVICE_TYPE\" = \"dmcssm\" ]");
        appendEx("then");
        tabNum++;
        appendEx("INI_FILE_PATH=\"$CSSM_INI_FILE_PATH\"");
        appendEx("INI_TYPE_NAME=\"-cssm_ini\"");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_type_can_not_check_ini")
            + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        // The ini file for the type must be given and must be an existing regular file.
        appendEx("if [ \"x$INI_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        // The argument is passed as shell text \"$INI_TYPE_NAME\", so at run time the shell
        // expands it to the quoted option name, for example "-watcher_ini".
        appendEx("echo \""
            + this.getMessage("linux_service_install_shell_writer.dmini_file_can_not_empty", "\\\"$INI_TYPE_NAME\\\"")
            + "\"");
        tabNum--;
        appendEx("exit 1");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("if [ ! -f \"$INI_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmini_file_not_exist") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        // For dmap the ini file is optional, but when given it must exist.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmap\" ]");
        appendEx("then");
        tabNum++;
        appendEx("##check dmap.ini");
        appendEx("if [ \"x$DMAP_INI_FILE_PATH\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ ! -f \"$DMAP_INI_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmap_file_not_exist") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // The dmamon ini check is only generated for DM9 builds and, like dmap's, is optional but
        // must exist when given.
        if (SystemUtil.DM9) {
            appendEx("if [ \"$SERVICE_TYPE\" = \"dmamon\" ]");
            appendEx("then");
            tabNum++;
            appendEx("##check dmamon.ini");
            appendEx("if [ \"x$AMON_INI_FILE_PATH\" != \"x\" ]");
            appendEx("then");
            tabNum++;
            appendEx("if [ ! -f \"$AMON_INI_FILE_PATH\" ]");
            appendEx("then");
            tabNum++;
            appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.amon_file_not_exist") + "\"");
            appendEx("exit 1");
            tabNum--;
            appendEx("fi");
            tabNum--;
            appendEx("fi");
            tabNum--;
            appendEx("fi");
            appendLine();
        }
        // For type dmdcs, -server is mandatory.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmdcs\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$SERVER\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.server_can_not_empty") + "\"");
        tabNum--;
        appendEx("exit 1");
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();

        // These three types cannot be set up without a dcr ini file: it must be given and must
        // exist.
        appendEx(
            "if [ \"$SERVICE_TYPE\" = \"dmcss\" -o \"$SERVICE_TYPE\" = \"dmasmsvr\" -o \"$SERVICE_TYPE\" = \"dmasmsvrm\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$DCR_INI_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmdcr_file_can_not_empty") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("if [ ! -f \"$DCR_INI_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmdcr_file_not_exist") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // For dmserver the dcr ini file is optional but must exist if given; a given dcr ini later
        // also makes -y mandatory on systemd.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmserver\" ]");
        appendEx("then");
        tabNum++;
        appendEx("##check dmdcr.ini");
        appendEx("if [ \"x$DCR_INI_FILE_PATH\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ ! -f \"$DCR_INI_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmdcr_file_not_exist") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("##check START_MODE");
        // An absent start mode defaults to open, and the template is only rewritten for mount; any
        // other value is rejected.
        appendEx("if [ \"x$DB_START_MODE\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("DB_START_MODE=\"open\"");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("if [ \"$DB_START_MODE\" != \"open\" -a \"$DB_START_MODE\" != \"mount\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.start_mode_is_error") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("##check dpc_mode");
        // The dpc mode is optional and, unlike -t, is not lowercased, so it must be exactly MP, SP
        // or BP.
        appendEx("if [ \"x$DPC_MODE\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"$DPC_MODE\" != \"MP\" -a \"$DPC_MODE\" != \"SP\" -a \"$DPC_MODE\" != \"BP\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.empp_mode_error") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else");
        tabNum++;
        // In existing-file mode the given file only has to exist here; whether it is a recognised
        // service script is checked by is_dm_service further on.
        appendEx("if [ ! -f \"$SERVICE_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_file_not_exist") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        // Clearing SERVICE_TYPE makes every later type-specific branch skip. Later steps, such as
        // deleting the generated copy on conflict, also use the empty value to tell existing-file
        // mode apart.
        appendEx("SERVICE_TYPE=\"\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Absent means install with auto start; only true and false are accepted after
        // lowercasing.
        appendEx("##check AUTO_FLAG");
        appendEx("if [ \"x$AUTO_FLAG\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("AUTO_FLAG=\"true\"");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("if [ \"$AUTO_FLAG\" != \"true\" -a \"$AUTO_FLAG\" != \"false\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.auto_flag_is_error") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        // On systemd Linux the dependency (-y) is validated before anything is written; other
        // systems skip straight to rc level selection.
        appendEx("if [ \"$OS_NAME\" = \"Linux\" -a \"$IS_SYSTEMD\" = \"true\" ]");
        appendEx("then");
        tabNum++;
        // Without -y, types that need a dependency stop here: dmserver with a dcr ini, dmasmsvr
        // and dmasmsvrm. Types that need no dependency continue.
        appendEx("if [ \"x$DEP_SERVICE\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$SERVICE_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$DCR_INI_FILE_PATH\" != \"x\" -a \"$SERVICE_TYPE\" = \"dmserver\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmserver_need_dep_service") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmasmsvr\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmasmsvr_need_dep_service")
            + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmasmsvrm\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmasmsvrm_need_dep_service")
            + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else");
        tabNum++;
        // The given file must be recognised by is_dm_service, and the flags it sets decide whether
        // the file is an ASM service that needs -y.
        appendEx("is_dm_service \"$SERVICE_FILE_PATH\"");
        appendEx("if [ $? = 1 ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.may_be_not_dm_service_script")
                + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"x$is_dmasmsvr_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmasmsvr_need_dep_service") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"x$is_dmasmsvrm_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dmasmsvrm_need_dep_service") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else");
        tabNum++;
        // With -y given, CHECK_DEP_SERVICE is only set for services that use the dependency. For
        // others the -y value is neither checked nor added to After=.
        appendEx("CHECK_DEP_SERVICE=\"\"");
        appendEx("if [ \"x$SERVICE_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmserver\" -a \"x$DCR_INI_FILE_PATH\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("CHECK_DEP_SERVICE=\"true\"");
        tabNum--;
        appendEx("elif [ \"$SERVICE_TYPE\" = \"dmasmsvr\" -o \"$SERVICE_TYPE\" = \"dmasmsvrm\" ]");
        appendEx("then");
        tabNum++;
        appendEx("CHECK_DEP_SERVICE=\"true\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("is_dm_service \"$SERVICE_FILE_PATH\"");
        appendEx("if [ $? = 1 ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.may_be_not_dm_service_script")
                + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"x$is_dmasmsvr_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("CHECK_DEP_SERVICE=\"true\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"x$is_dmasmsvrm_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("CHECK_DEP_SERVICE=\"true\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // The dependency must already exist as a unit file, either under its given name or with
        // .service appended.
        appendEx("if [ \"x$CHECK_DEP_SERVICE\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("#get system service dir");
        // Prefers /usr/lib/systemd/system and falls back to /lib/systemd/system when the first
        // directory is absent.
        appendEx("SYSTEMD_USER_PATH=\"/usr/lib/systemd/system\"");
        appendEx("if [ ! -d \"$SYSTEMD_USER_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("SYSTEMD_USER_PATH=\"/lib/systemd/system\"");
        tabNum--;
        appendEx("fi");
        appendEx("DEP_SERVICE_FILE=\"$SYSTEMD_USER_PATH/$DEP_SERVICE\"");
        appendLine();
        // For example, "-y DmCSSServiceC1" is accepted when either DmCSSServiceC1 or
        // DmCSSServiceC1.service exists in the unit directory.
        appendEx("if [ ! -f \"$DEP_SERVICE_FILE\" -a ! -f \"$DEP_SERVICE_FILE.service\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.dependent_service_file_not_exist")
                + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("else");
        tabNum++;
        // When only the .service form exists, the suffix is appended so the After= line written
        // later names the actual unit file.
        appendEx("if [ ! -f \"$DEP_SERVICE_FILE\" ]");
        appendEx("then");
        tabNum++;
        appendEx("DEP_SERVICE=\"$DEP_SERVICE.service\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        // The rc path needs start (S) and kill (K) link priorities instead of systemd ordering.
        appendEx("else");
        tabNum++;
        appendEx("#level");

        // getDefaultKAndSLevel runs in Java while the script is generated; element 0 becomes the K
        // level and element 1 the S level, written into the script as literal values.
        String[] kAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel(null);
        appendEx("DEFAULT_LEVEL_K=" + kAndSLevel[0]);
        appendEx("DEFAULT_LEVEL_S=" + kAndSLevel[1]);

        appendEx("if [ \"$OS_NAME\" = \"HP-UX\" ]");
        appendEx("then");
        tabNum++;
        // On HP-UX the script switches to the values from the two-argument overload called with 5.
        kAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel(null, 5);
        appendEx("DEFAULT_LEVEL_K=" + kAndSLevel[0]);
        appendEx("DEFAULT_LEVEL_S=" + kAndSLevel[1]);
        tabNum--;
        appendEx("fi");
        appendLine();
        // In existing-file mode the type is not known from -t, so it is recovered from the
        // is_dm_service flags; only dmasmsvr, dmasmsvrm and dmcss matter for the level choice.
        appendEx("if [ \"x$SERVICE_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("TMP_SERVICE_TYPE=\"$SERVICE_TYPE\"");
        tabNum--;
        appendEx("else");
        tabNum++;
        // This is where an -s file is vetted on non-systemd systems; the systemd branch did the
        // same check above.
        appendEx("is_dm_service \"$SERVICE_FILE_PATH\"");
        appendEx("if [ $? = 1 ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.may_be_not_dm_service_script")
                + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"x$is_dmasmsvr_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("TMP_SERVICE_TYPE=\"dmasmsvr\"");
        tabNum--;
        appendEx("elif [ \"x$is_dmasmsvrm_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("TMP_SERVICE_TYPE=\"dmasmsvrm\"");
        tabNum--;
        appendEx("elif [ \"x$is_dmcss_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("TMP_SERVICE_TYPE=\"dmcss\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // ASM and CSS services get their own level pairs, again fixed at generation time, with
        // separate HP-UX values; all other types keep the defaults.
        appendEx("if [ \"$TMP_SERVICE_TYPE\" = \"dmasmsvr\" -o \"$TMP_SERVICE_TYPE\" = \"dmasmsvrm\" ]");
        appendEx("then");
        tabNum++;
        appendEx("#level");
        kAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel("ASM");
        appendEx("DEFAULT_LEVEL_K=" + kAndSLevel[0]);
        appendEx("DEFAULT_LEVEL_S=" + kAndSLevel[1]);
        appendEx("if [ \"$OS_NAME\" = \"HP-UX\" ]");
        appendEx("then");
        tabNum++;
        kAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel("ASM", 5);
        appendEx("DEFAULT_LEVEL_K=" + kAndSLevel[0]);
        appendEx("DEFAULT_LEVEL_S=" + kAndSLevel[1]);
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("elif [ \"$TMP_SERVICE_TYPE\" = \"dmcss\" ]");
        appendEx("then");
        tabNum++;
        appendEx("#level");
        kAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel("CSS");
        appendEx("DEFAULT_LEVEL_K=" + kAndSLevel[0]);
        appendEx("DEFAULT_LEVEL_S=" + kAndSLevel[1]);
        appendEx("if [ \"$OS_NAME\" = \"HP-UX\" ]");
        appendEx("then");
        tabNum++;
        kAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel("CSS", 5);
        appendEx("DEFAULT_LEVEL_K=" + kAndSLevel[0]);
        appendEx("DEFAULT_LEVEL_S=" + kAndSLevel[1]);
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Only type mode builds a new service file; with -s the given file is used as is.
        appendEx("# create bin service file");
        appendEx("if [ \"x$SERVICE_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        // The backquote call returns the template name, for example DmWatcherService for
        // dmwatcher.
        appendEx("SERVICE_TEMPLATE_FILE_NAME=`get_service_template_file_name \"$SERVICE_TYPE\"`");
        appendLine();
        // Without a postfix the output name equals the template name, and only dmap reads its
        // template from service_template. With a postfix the template always comes from
        // service_template and the postfix is appended.
        appendEx("if [ \"x$SERVICE_NAME_POSTFIX\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        // For dmimon (which has no postfix), template and output resolve to the same
        // $DM_HOME/bin/DmInstanceMonitorService file, so it is edited in place rather than copied.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmap\" ]");
        appendEx("then");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_PATH=\"$DM_HOME/bin/service_template/$SERVICE_TEMPLATE_FILE_NAME\"");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("SERVICE_TEMPLATE_FILE_PATH=\"$DM_HOME/bin/$SERVICE_TEMPLATE_FILE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendEx("SERVICE_FILE_NAME=\"$SERVICE_TEMPLATE_FILE_NAME\"");
        tabNum--;
        appendEx("else");
        tabNum++;
        // Example: dmserver with -p S1 reads $DM_HOME/bin/service_template/DmService and produces
        // DmServiceS1.
        appendEx("SERVICE_TEMPLATE_FILE_PATH=\"$DM_HOME/bin/service_template/$SERVICE_TEMPLATE_FILE_NAME\"");
        appendEx("SERVICE_FILE_NAME=\"$SERVICE_TEMPLATE_FILE_NAME$SERVICE_NAME_POSTFIX\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Checked before any copy, so a missing template stops the script without leaving a
        // partial file.
        appendEx("if [ ! -f \"$SERVICE_TEMPLATE_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_file_templ_not_exist") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("##modify service template file");
        // All later edits, the owner change and the install step work on this file in
        // $DM_HOME/bin.
        appendEx("DM_SERVICE_FILE_PATH=\"$DM_HOME/bin/$SERVICE_FILE_NAME\"");
        // Other types refuse to overwrite an existing generated file, which prevents two installs
        // from sharing a name. dmimon is skipped because its template is the target itself.
        appendEx("if [ \"$SERVICE_TYPE\" != \"dmimon\" -a \"$SERVICE_TYPE\" != \"dmap\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ -f \"$DM_SERVICE_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_file_exist") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("cp \"$SERVICE_TEMPLATE_FILE_PATH\" \"$DM_SERVICE_FILE_PATH\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // dmap is always refreshed from the template with cp -f, even when an earlier copy exists.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmap\" ]");
        appendEx("then");
        tabNum++;
        appendEx("cp -f \"$SERVICE_TEMPLATE_FILE_PATH\" \"$DM_SERVICE_FILE_PATH\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // The # delimiter lets paths containing / be substituted without escaping. The escaped
        // quotes put the value into the file in quotes; for example %INI_PATH% becomes
        // "/data/db/dm.ini".
        appendEx("if [ \"x$INI_FILE_PATH\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        // DM9 builds always edit in place with sed -i.
        if (SystemUtil.DM9) {
            appendEx(
                "sed -i \"s#%INI_PATH%#\\\"$INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            // Solaris, HP-UX and AIX sed has no -i option, so the output goes to a .sed file that
            // then replaces the original; the same pattern repeats for every later substitution in
            // non-DM9 builds.
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#%INI_PATH%#\\\"$INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#%INI_PATH%#\\\"$INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");
        appendLine();
        // The dcr ini path is only substituted for the four types that can use one, and only when
        // it was given; otherwise the template keeps its placeholder.
        appendEx(
            "if [ \"$SERVICE_TYPE\" = \"dmcss\" -o \"$SERVICE_TYPE\" = \"dmserver\" -o \"$SERVICE_TYPE\" = \"dmasmsvr\" -o \"$SERVICE_TYPE\" = \"dmasmsvrm\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$DCR_INI_FILE_PATH\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        if (SystemUtil.DM9) {
            appendEx(
                "sed -i \"s#DCR_INI_PATH=%DCR_INI_PATH%#DCR_INI_PATH=\\\"$DCR_INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#DCR_INI_PATH=%DCR_INI_PATH%#DCR_INI_PATH=\\\"$DCR_INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#DCR_INI_PATH=%DCR_INI_PATH%#DCR_INI_PATH=\\\"$DCR_INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");

        appendLine();
        // The dpc mode, signkey password and enckey password placeholders are only filled for
        // dmserver, each only when its option was given.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmserver\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$DPC_MODE\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        if (SystemUtil.DM9) {
            appendEx(
                "sed -i \"s#DPC_MODE=%DPC_MODE%#DPC_MODE=\\\"$DPC_MODE\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#DPC_MODE=%DPC_MODE%#DPC_MODE=\\\"$DPC_MODE\\\"#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#DPC_MODE=%DPC_MODE%#DPC_MODE=\\\"$DPC_MODE\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");

        appendLine();
        // The password is written in plain text into the generated service file.
        appendEx("if [ \"x$SIGNKEY_PASS\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        if (SystemUtil.DM9) {
            appendEx(
                "sed -i \"s#SIGNKEY_PASS=%SIGNKEY_PASS%#SIGNKEY_PASS=\\\"$SIGNKEY_PASS\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#SIGNKEY_PASS=%SIGNKEY_PASS%#SIGNKEY_PASS=\\\"$SIGNKEY_PASS\\\"#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#SIGNKEY_PASS=%SIGNKEY_PASS%#SIGNKEY_PASS=\\\"$SIGNKEY_PASS\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");

        appendLine();
        appendEx("if [ \"x$ENCKEY_PASS\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        if (SystemUtil.DM9) {
            appendEx(
                "sed -i \"s#ENCKEY_PASS=%ENCKEY_PASS%#ENCKEY_PASS=\\\"$ENCKEY_PASS\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#ENCKEY_PASS=%ENCKEY_PASS%#ENCKEY_PASS=\\\"$ENCKEY_PASS\\\"#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#ENCKEY_PASS=%ENCKEY_PASS%#ENCKEY_PASS=\\\"$ENCKEY_PASS\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");

        tabNum--;
        appendEx("fi");
        appendLine();
        // dmap's own ini path replaces DMAP_INI_PATH=%DMAP_INI_PATH% only when -dmap_ini was
        // given.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmap\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$DMAP_INI_FILE_PATH\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        if (SystemUtil.DM9) {
            appendEx(
                "sed -i \"s#DMAP_INI_PATH=%DMAP_INI_PATH%#DMAP_INI_PATH=\\\"$DMAP_INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#DMAP_INI_PATH=%DMAP_INI_PATH%#DMAP_INI_PATH=\\\"$DMAP_INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#DMAP_INI_PATH=%DMAP_INI_PATH%#DMAP_INI_PATH=\\\"$DMAP_INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        if (SystemUtil.DM9) {
            // DM9 builds fill the dmamon ini path when it is given.
            appendEx("if [ \"$SERVICE_TYPE\" = \"dmamon\" ]");
            appendEx("then");
            tabNum++;
            appendEx("if [ \"x$AMON_INI_FILE_PATH\" != \"x\" ]");
            appendEx("then");
            tabNum++;
            appendEx(
                "sed -i \"s#AMON_INI_PATH=%AMON_INI_PATH%#AMON_INI_PATH=\\\"$AMON_INI_FILE_PATH\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
            tabNum--;
            appendEx("fi");
            appendLine();
            // For dmjmon the user id is always substituted, so without -user_id the file gets
            // USER_ID="".
            appendEx("if [ \"$SERVICE_TYPE\" = \"dmjmon\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed -i \"s#USER_ID=%USER_ID%#USER_ID=\\\"$USER_ID\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
            appendLine();
        }
        // The server info is substituted for dmdcs only when it is non-empty.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmdcs\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$SERVER\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        if (SystemUtil.DM9) {
            appendEx(
                "sed -i \"s#SERVER=%SERVER%#SERVER=\\\"$SERVER\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#SERVER=%SERVER%#SERVER=\\\"$SERVER\\\"#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#SERVER=%SERVER%#SERVER=\\\"$SERVER\\\"#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Only mount needs an edit, because the template is matched on START_MODE=open; open
        // leaves the file unchanged.
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmserver\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"$DB_START_MODE\" = \"mount\" ]");
        appendEx("then");
        tabNum++;
        if (SystemUtil.DM9) {
            appendEx("sed -i \"s#START_MODE=open#START_MODE=mount#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#START_MODE=open#START_MODE=mount#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx("sed -i \"s#START_MODE=open#START_MODE=mount#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // %PROVIDES% becomes the final service file name for every type, for example DmServiceS1.
        if (SystemUtil.DM9) {
            appendEx("sed -i \"s#%PROVIDES%#$SERVICE_FILE_NAME#\" \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx(
                "if [ \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"HP-UX\" -o \"$OS_NAME\" = \"AIX\" ]");
            appendEx("then");
            tabNum++;
            appendEx("sed \"s#%PROVIDES%#$SERVICE_FILE_NAME#\" \"$DM_SERVICE_FILE_PATH\" > \"$DM_SERVICE_FILE_PATH\".sed");
            appendEx("mv \"$DM_SERVICE_FILE_PATH\".sed \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("else");
            tabNum++;
            appendEx(
                "sed -i \"s#%PROVIDES%#$SERVICE_FILE_NAME#\" \"$DM_SERVICE_FILE_PATH\"");
            tabNum--;
            appendEx("fi");
        }
        appendLine();
        // Confirms the file survived the copy and the .sed/mv rewrites before it is installed.
        appendEx("if [ ! -f \"$DM_SERVICE_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.service_file_not_exist_2") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        // The third and fourth ls -ld fields are the owner and group of DM_HOME, which the
        // generated file is then given.
        appendEx("OWNER_NAME=`ls -ld \"$DM_HOME\" | awk '{print $3}'`");
        appendEx("GROUP_NAME=`ls -ld \"$DM_HOME\" | awk '{print $4}'`");
        appendLine();
        // The owner/group separator is chosen in Java: a dot when SystemUtil.getOS() returns 4, a
        // colon otherwise.
        if (SystemUtil.getOS() == 4) {
            appendEx("chown $OWNER_NAME.$GROUP_NAME \"$DM_SERVICE_FILE_PATH\"");
        } else {
            appendEx("chown $OWNER_NAME:$GROUP_NAME \"$DM_SERVICE_FILE_PATH\"");
        }
        tabNum--;
        // In existing-file mode the given path goes forward unchanged; its name becomes the
        // service name.
        appendEx("else");
        tabNum++;
        appendEx("DM_SERVICE_FILE_PATH=\"$SERVICE_FILE_PATH\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // DM_SERVICE_NAME names the systemd unit, the pid file, the init.d file and the rc links,
        // so it must be unique on the host.
        appendEx("DM_SERVICE_NAME=`basename \"$DM_SERVICE_FILE_PATH\"`");
        appendEx("if [ \"$OS_NAME\" = \"Linux\" -a \"$IS_SYSTEMD\" = \"true\" ]");
        appendEx("then");
        tabNum++;
        appendEx("#get system service dir");
        // Same directory search as the dependency check, but here it is fatal when neither
        // directory exists.
        appendEx("SYSTEMD_USER_PATH=\"/usr/lib/systemd/system\"");
        appendEx("if [ ! -d  \"$SYSTEMD_USER_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("SYSTEMD_USER_PATH=\"/lib/systemd/system\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ ! -d  \"$SYSTEMD_USER_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage(
            "linux_service_install_shell_writer.system_service_dir_not_exist", "$SYSTEMD_USER_PATH") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();
        // The unit file is first written next to the service script, then copied into the system
        // directory and removed.
        appendEx("TMP_SERVICE_FILE_PATH=\"$DM_HOME/bin/$DM_SERVICE_NAME.service\"");
        // Runs the service script with the desc argument and captures its output for the unit
        // Description; this runs before the unit is written, so the script must be runnable at
        // this point.
        appendEx("TMP_SERVICE_DESC=`\"$DM_SERVICE_FILE_PATH\" desc`");
        appendLine();
        appendEx("echo \"[Unit]\" > \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"Description=$TMP_SERVICE_DESC($DM_SERVICE_NAME).\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendLine();
        // Every unit starts after network-online.target and remote-fs.target; the dependency unit
        // is appended only for services that need it.
        appendEx("AFTER_STR=\"network-online.target remote-fs.target\"");
        appendEx("if [ \"x$SERVICE_FILE_PATH\" = \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ \"x$DCR_INI_FILE_PATH\" != \"x\" -a \"$SERVICE_TYPE\" = \"dmserver\" ]");
        appendEx("then");
        tabNum++;
        appendEx("AFTER_STR=\"$AFTER_STR $DEP_SERVICE\"");
        tabNum--;
        appendEx("fi");
        appendEx("if [ \"$SERVICE_TYPE\" = \"dmasmsvr\" -o \"$SERVICE_TYPE\" = \"dmasmsvrm\" ]");
        appendEx("then");
        tabNum++;
        appendEx("AFTER_STR=\"$AFTER_STR $DEP_SERVICE\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else");
        tabNum++;
        // For an -s dmserver file, has_dcr_ini is asked of the script itself, and an exit status
        // of 0 adds the dependency.
        appendEx("if [ \"x$is_dmserver_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("sh \"$SERVICE_FILE_PATH\" has_dcr_ini");
        appendEx("if [ $? -eq 0 ]");
        appendEx("then");
        tabNum++;
        appendEx("AFTER_STR=\"$AFTER_STR $DEP_SERVICE\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendEx("if [ \"x$is_dmasmsvr_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("AFTER_STR=\"$AFTER_STR $DEP_SERVICE\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"x$is_dmasmsvrm_service\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("AFTER_STR=\"$AFTER_STR $DEP_SERVICE\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendEx("echo \"After=$AFTER_STR\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendLine();

        // Wants pulls in network-online.target, so the After ordering on it has a target to wait
        // for.
        appendEx("echo \"Wants=network-online.target\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendLine();
        appendEx("echo \"\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendLine();
        appendEx("echo \"[Service]\" >> \"$TMP_SERVICE_FILE_PATH\"");
        // forking means systemd expects the start command to return once the service is in the
        // background, and tracks it through PIDFile under $DM_HOME/bin/pids.
        appendEx("echo \"Type=forking\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"PIDFile=$DM_HOME/bin/pids/$DM_SERVICE_NAME.pid\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"ExecStart=\\\"$DM_SERVICE_FILE_PATH\\\" start\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"ExecStop=\\\"$DM_SERVICE_FILE_PATH\\\" stop\" >> \"$TMP_SERVICE_FILE_PATH\"");

        // The PrivateTmp value is fixed at generation time from isZB.
        if (this.isZB) {
            appendEx("echo \"PrivateTmp=false\" >> \"$TMP_SERVICE_FILE_PATH\"");
        } else {
            appendEx("echo \"PrivateTmp=true\" >> \"$TMP_SERVICE_FILE_PATH\"");
        }

        // The trailing "/." makes ls describe the directory a symlinked DM_HOME points to. When no
        // owner can be read, no User= line is written.
        appendEx("DM_USER_NAME=`ls -ld \"$DM_HOME/.\" 2>/dev/null | awk 'NR==1{print $3}'`");
        appendEx("if [ \"x$DM_USER_NAME\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"User=$DM_USER_NAME\" >> \"$TMP_SERVICE_FILE_PATH\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("echo \"\" >> \"$TMP_SERVICE_FILE_PATH\"");
        // Removes task and core dump limits and raises open files and processes to 100000 for the
        // service.
        appendEx("echo \"TasksMax=infinity\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"LimitCORE=infinity\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"LimitNOFILE=100000\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"LimitNPROC=100000\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"\" >> \"$TMP_SERVICE_FILE_PATH\"");

        appendLine();
        appendEx("echo \"[Install]\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendEx("echo \"WantedBy=multi-user.target\" >> \"$TMP_SERVICE_FILE_PATH\"");
        appendLine();

        // The copy overwrites any unit with the same name, unlike the rc path, which refuses an
        // existing init.d file.
        appendEx("cp \"$TMP_SERVICE_FILE_PATH\" \"$SYSTEMD_USER_PATH\"");
        appendEx("rm -f \"$TMP_SERVICE_FILE_PATH\"");
        appendLine();
        // The unit is only enabled for boot when AUTO_FLAG is true; it is never started here.
        appendEx("if [ \"$AUTO_FLAG\" = \"true\" ]");
        appendEx("then");
        tabNum++;
        appendEx("systemctl enable \"$DM_SERVICE_NAME.service\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else ");
        tabNum++;
        appendEx("# get the rc dir of system");
        // Defaults to the rc.d layout; OS names not listed below keep it.
        appendEx("OS_INIT_D_DIR=\"/etc/rc.d/init.d\"");
        appendEx("OS_RC_DIR=\"/etc/rc.d\"");
        appendEx("if [ \"$OS_NAME\" = \"Linux\" ]");
        appendEx("then");
        tabNum++;
        // On Linux the presence of /etc/rc.d/rc0.d selects the rc.d layout, with init.d taken from
        // /etc/rc.d/init.d or /etc/init.d. Without it the /etc layout is used.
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
        appendEx("elif [ \"$OS_NAME\" = \"Solaris\" ]");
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
        // FreeBSD also sets the rc.local file, where the enable line is written instead of rc
        // links.
        appendEx("elif [ \"$OS_NAME\" = \"FreeBSD\" ]");
        appendEx("then");
        tabNum++;
        appendEx("OS_INIT_D_DIR=\"/usr/local/etc/rc.d\"");
        appendEx("OS_RC_LOCAL_FILE=\"/etc/rc.local\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // A missing init directory is fatal; nothing has been copied into system directories yet.
        appendEx("if [ ! -d \"$OS_INIT_D_DIR\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"" + this.getMessage(
            "linux_service_install_shell_writer.system_service_dir_not_exist", "$OS_INIT_D_DIR") + "\"");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();

        // The installed script keeps the service name, for example /etc/init.d/DmServiceS1.
        appendEx("SYS_DM_SERVICE_FILE_PATH=\"$OS_INIT_D_DIR/$DM_SERVICE_NAME\"");
        appendEx("if [ -f \"$SYS_DM_SERVICE_FILE_PATH\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \""
                + this.getMessage("linux_service_install_shell_writer.service_file_exist_2") + "\"");
        appendLine();
        // On a name clash in type mode, the copy just generated in $DM_HOME/bin is deleted so a
        // rerun is not blocked by the existing-file check. In existing-file mode SERVICE_TYPE is
        // empty and the file is kept.
        appendEx("if [ \"x$SERVICE_TYPE\" != \"x\" -a -f \"$DM_HOME/bin/$DM_SERVICE_NAME\" ]");
        appendEx("then");
        tabNum++;
        appendEx("rm -f \"$DM_HOME/bin/$DM_SERVICE_NAME\"");
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.del_service_file") + "\"");
        tabNum--;
        appendEx("fi");
        appendEx("exit 1");
        tabNum--;
        appendEx("fi");
        appendLine();

        appendEx("# create service");
        // The script is moved rather than copied: in existing-file mode the removed source is the
        // file passed with -s.
        appendEx("cp \"$DM_SERVICE_FILE_PATH\" \"$SYS_DM_SERVICE_FILE_PATH\"");
        appendEx("rm -f \"$DM_SERVICE_FILE_PATH\"");
        // The chmod argument comes from SystemUtil.getChmodValue at generation time.
        appendEx("chmod " + SystemUtil.getChmodValue("755") + " \"$SYS_DM_SERVICE_FILE_PATH\"");
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.move_service_file") + "\"");
        appendLine();

        // Boot links are only created when AUTO_FLAG is true; otherwise the script is only placed
        // in init.d.
        appendEx("if [ \"$AUTO_FLAG\" = \"true\" ]");
        appendEx("then");
        tabNum++;
        appendEx(
            "if [ \"$OS_NAME\" = \"Linux\" -o \"$OS_NAME\" = \"Solaris\" -o \"$OS_NAME\" = \"AIX\" ]");
        appendEx("then");
        tabNum++;
        // Each runlevel link is made only if that rc directory exists: K links go in levels 0, 1
        // and 6, S links in 2 to 5. For example, with an S level of 90, rc3.d would get
        // S90DmServiceS1.
        appendEx("if [ -d \"$OS_RC_DIR/rc0.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc0.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendEx("if [ -d \"$OS_RC_DIR/rc1.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc1.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendEx("if [ -d \"$OS_RC_DIR/rc2.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc2.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendEx("if [ -d \"$OS_RC_DIR/rc3.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc3.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendEx("if [ -d \"$OS_RC_DIR/rc4.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc4.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendEx("if [ -d \"$OS_RC_DIR/rc5.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc5.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendEx("if [ -d \"$OS_RC_DIR/rc6.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc6.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        // On Linux chkconfig also registers the script when present; the update-rc.d branch and
        // the fallback only print an empty line.
        appendEx("if [ \"$OS_NAME\" = \"Linux\" ]");
        appendEx("then");
        tabNum++;
        appendEx("if [ -f \"/sbin/chkconfig\" ]");
        appendEx("then");
        tabNum++;
        appendEx("/sbin/chkconfig --add \"$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("elif [ -f \"/usr/sbin/update-rc.d\" ]");
        appendEx("then");
        tabNum++;
        appendEx("echo \"\"");
        tabNum--;
        appendEx("else");
        tabNum++;
        appendEx("echo \"\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        // HP-UX gets four fixed links without directory checks; rc1.d gets S and rc3.d gets K,
        // unlike the Linux pattern.
        appendEx("elif [ \"$OS_NAME\" = \"HP-UX\" ]");
        appendEx("then");
        tabNum++;
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc0.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc1.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc2.d/S$DEFAULT_LEVEL_S$DM_SERVICE_NAME\"");
        appendEx("ln -sf \"$SYS_DM_SERVICE_FILE_PATH\" \"$OS_RC_DIR/rc3.d/K$DEFAULT_LEVEL_K$DM_SERVICE_NAME\"");
        tabNum--;
        appendEx("elif [ \"$OS_NAME\" = \"FreeBSD\" ]");
        appendEx("then");
        tabNum++;
        // rc.local is created with generated permissions if it does not exist, so the grep below
        // always has a file to read.
        appendEx("if [ ! -f \"$OS_RC_LOCAL_FILE\" ]");
        appendEx("then");
        tabNum++;
        appendEx("touch \"$OS_RC_LOCAL_FILE\"");
        appendEx("chmod " + SystemUtil.getChmodValue("644") + " \"$OS_RC_LOCAL_FILE\"");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("HAS_SERVICE=\"false\"");
        appendEx("NEED_MODIFY_SERVICE=\"false\"");
        // For service DmServiceS1 this is the line DmServiceS1_enable="YES".
        appendEx("SERVICE_CONTENT=\"$DM_SERVICE_NAME\"\"_enable=\\\"YES\\\"\"");
        appendLine();
        // Only the last line starting with <name>_enable= is taken, so duplicate earlier lines are
        // left as they are.
        appendEx(
            "OLD_SERVICE_CONTENT=`cat \"$OS_RC_LOCAL_FILE\" | grep \"^$DM_SERVICE_NAME\"\"_enable=\" | tail -1`");
        appendEx("if [ \"x$OLD_SERVICE_CONTENT\" != \"x\" ]");
        appendEx("then");
        tabNum++;
        appendEx("HAS_SERVICE=\"true\"");
        appendEx("if [ \"$OLD_SERVICE_CONTENT\" != \"$SERVICE_CONTENT\" ]");
        appendEx("then");
        tabNum++;
        appendEx("NEED_MODIFY_SERVICE=\"true\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        appendEx("if [ \"$HAS_SERVICE\" = \"true\" ]");
        appendEx("then");
        tabNum++;
        // An existing line with a different value, such as DmServiceS1_enable="NO", is rewritten
        // through a /tmp copy; the old line is used as a sed pattern with / as the delimiter.
        appendEx("if [ \"$NEED_MODIFY_SERVICE\" = \"true\" ]");
        appendEx("then");
        tabNum++;
        appendEx("cp \"$OS_RC_LOCAL_FILE\" \"/tmp/rc.local_bak\"");
        appendEx(
            "cat \"/tmp/rc.local_bak\" | sed \"s/$OLD_SERVICE_CONTENT/$SERVICE_CONTENT/g\" > \"$OS_RC_LOCAL_FILE\"");
        appendEx("rm -f \"/tmp/rc.local_bak\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("else");
        tabNum++;
        // With no existing line, the enable line is appended to the end of rc.local.
        appendEx("echo \"$SERVICE_CONTENT\" >> \"$OS_RC_LOCAL_FILE\"");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        tabNum--;
        appendEx("fi");
        appendLine();
        // Reached on both the systemd and rc paths after a successful install; the only exit with
        // status 0 outside -h.
        appendEx("echo \"" + this.getMessage("linux_service_install_shell_writer.create_service_finish") + "\"");
        appendEx("exit 0");
    }

    /**
     * Writes a sample script to a fixed path as UTF-8; any exception is only printed.
     */
    public static void main(String[] args) {
        try {
            // The empty dmHome produces DM_HOME="" in the output, and isZB stays false.
            LinuxServiceInstallShellWriter installShellWriter = new LinuxServiceInstallShellWriter("");
            String scriptContent = installShellWriter.getScriptContent();
            String filePath = "E:\\dm_service_installer.sh";
            File shellFile = new File(filePath);
            // getScriptContent is the inherited entry point that returns the finished script text.
            FileUtil.writeText(shellFile, scriptContent, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
