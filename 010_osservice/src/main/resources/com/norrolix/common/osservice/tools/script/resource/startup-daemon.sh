#!/bin/sh
#
# _SERVICE_NAME: _SERVICE_DESC
#
# chkconfig: 2345 98 02
# description: _SERVICE_DESC
### BEGIN INIT INFO
# Provides: _SERVICE_NAME
# Required-Start: $local_fs $remote_fs $network
# Required-Stop: $local_fs $remote_fs $network
# Default-Start: 2 3 4 5
# Default-Stop: 0 1 6
# Short-Description: _SERVICE_DESC
### END INIT INFO

APP_NAME="_APP_NAME"
MAIN_CLASS="_MAIN_CLASS"
PID_FILE_PATH="_PID_FILE_PATH"

# PID: from the pid file while that process lives, else the first process whose command line holds MAIN_CLASS
get_pid()
{
	PID=""
	if [ -f "$PID_FILE_PATH" ]
	then
		PID=`cat "$PID_FILE_PATH"`
		if [ "x$PID" != "x" ] && kill -0 "$PID" 2>/dev/null
		then
			return 0
		fi
	fi
	PID=`ps -eo pid,args | awk -v c="$MAIN_CLASS" 'index($0, c) && !index($0, "awk") {print $1; exit}'`
	[ "x$PID" != "x" ]
}

start()
{
	if get_pid
	then
		echo "$APP_NAME is already running (pid $PID)."
		return 0
	fi
	_STARTUP_CMDLINE _STARTUP_DAEMON
	i=0
	while [ $i -lt 30 ]
	do
		if get_pid
		then
			echo "$PID" > "$PID_FILE_PATH"
			echo "Starting $APP_NAME: OK (pid $PID)"
			return 0
		fi
		sleep 1
		i=`expr $i + 1`
	done
	echo "Starting $APP_NAME: FAILED"
	return 1
}

stop()
{
	if get_pid
	then
		kill "$PID"
		i=0
		while kill -0 "$PID" 2>/dev/null
		do
			if [ $i -ge 30 ]
			then
				kill -9 "$PID"
				break
			fi
			sleep 1
			i=`expr $i + 1`
		done
	fi
	rm -f "$PID_FILE_PATH"
	echo "Stopping $APP_NAME: OK"
	return 0
}

case "$1" in
	start)
		start
		;;
	stop)
		stop
		;;
	restart)
		stop
		start
		;;
	status)
		if get_pid
		then
			echo "$APP_NAME (pid $PID) is running."
			exit 0
		fi
		echo "$APP_NAME is stopped."
		exit 3
		;;
	*)
		echo "Usage: $0 {start|stop|restart|status}"
		exit 1
		;;
esac
exit $?
