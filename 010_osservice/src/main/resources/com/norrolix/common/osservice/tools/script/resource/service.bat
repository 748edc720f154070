@echo off
rem service.bat { start | stop | delete | status | restart | install } [SERVICE_NAME]
rem Controls the @@TYPE@@ service; install, delete and the existence check run
rem com.norrolix.common.osservice.tools.script.ServiceScriptUtil.
setlocal
set "PRGDIR=%~dp0"
set "PRGDIR=%PRGDIR:~0,-1%"
set "TOOLS_HOME=@@PRGDIR@@"
set "TOOLS_LIB_DIR=%TOOLS_HOME%\lib"
set "LOG4J_FILE_PATH=%TOOLS_HOME%\log4j.xml"
set "SERVICE_NAME=@@SERVICE_NAME@@"
if not "%~2"=="" set "SERVICE_NAME=%~2"
set "JAVA=java"
if not "%JAVA_HOME%"=="" set "JAVA=%JAVA_HOME%\bin\java"
set "ACTION=%~1"
if "%ACTION%"=="install" goto install
if "%ACTION%"=="delete" goto delete
if "%ACTION%"=="start" goto control
if "%ACTION%"=="stop" goto control
if "%ACTION%"=="status" goto control
if "%ACTION%"=="restart" goto control
call :util help
goto :eof

:install
call :util install
goto :eof

:delete
call :util delete "%SERVICE_NAME%"
goto :eof

:control
if "%SERVICE_NAME%"=="" (
	call :util help
	goto :eof
)
call :util exist "%SERVICE_NAME%"
if errorlevel 1 (
	echo The service %SERVICE_NAME% does not exist!
	goto :eof
)
if "%ACTION%"=="status" (
	sc query "%SERVICE_NAME%"
	goto :eof
)
if "%ACTION%"=="restart" net stop "%SERVICE_NAME%"
if "%ACTION%"=="restart" set "ACTION=start"
net %ACTION% "%SERVICE_NAME%"
goto :eof

:util
"%JAVA%" -cp "%TOOLS_LIB_DIR%\*" "-Dnorrolix.log.file=%LOG4J_FILE_PATH%" -Dtype=@@TYPE@@ "-Dtools.home=%TOOLS_HOME%" "-Dservice.name=%SERVICE_NAME%" com.norrolix.common.osservice.tools.script.ServiceScriptUtil %*
goto :eof
