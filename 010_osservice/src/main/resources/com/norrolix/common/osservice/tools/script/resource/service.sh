#!/bin/sh
#
# service.sh { start | stop | delete | status | restart | install } [SERVICE_NAME]
# Controls the @@TYPE@@ service; install, delete and the existence check run
# com.norrolix.common.osservice.tools.script.ServiceScriptUtil.

PRGDIR=`dirname "$0"`
PRGDIR=`cd "$PRGDIR" && pwd`
TOOLS_HOME="@@PRGDIR@@"
TOOLS_LIB_DIR="$TOOLS_HOME/lib"
LOG4J_FILE_PATH="$TOOLS_HOME/log4j.xml"
SERVICE_NAME="@@SERVICE_NAME@@"
if [ "x$2" != "x" ]
then
	SERVICE_NAME="$2"
fi
JAVA="java"
if [ "x$JAVA_HOME" != "x" ]
then
	JAVA="$JAVA_HOME/bin/java"
fi

run_util()
{
	"$JAVA" -cp "$TOOLS_LIB_DIR/*" -Dnorrolix.log.file="$LOG4J_FILE_PATH" -Dtype=@@TYPE@@ -Dtools.home="$TOOLS_HOME" -Dservice.name="$SERVICE_NAME" com.norrolix.common.osservice.tools.script.ServiceScriptUtil "$@"
}

case "$1" in
	start|stop|status|restart)
		if [ "x$SERVICE_NAME" = "x" ]
		then
			run_util help
			exit 1
		fi
		run_util exist "$SERVICE_NAME"
		if [ $? != 0 ]
		then
			echo "The service $SERVICE_NAME does not exist!"
			exit 1
		fi
		if systemctl --version >/dev/null 2>&1
		then
			systemctl "$1" "$SERVICE_NAME"
		else
			service "$SERVICE_NAME" "$1"
		fi
		;;
	install)
		run_util install
		;;
	delete)
		run_util delete "$SERVICE_NAME"
		;;
	*)
		run_util help
		exit 1
		;;
esac
