-- Stand-in, on PostgreSQL, for the DM catalog that 017's SQLPromptDao reads (SYS.SYSOBJECTS, SYSCOLUMNS,
-- SYSTEXTS, ALL_SYNONYMS, the V$ views, the UID/CURRENT_USERTYPE/SF_CHECK_PRIV_OPT functions), with users app and hr,
-- their schemas, tables, a view, a procedure with parameters and a package. Connect with
-- currentSchema=app,sys so that the unqualified catalog names resolve. The privilege check grants all.
drop schema if exists sys cascade;
drop schema if exists app cascade;
drop schema if exists hr cascade;
create schema sys;
create schema app;
create schema hr;
create table sys.sysobjects(id bigint primary key, name varchar(128), type$ varchar(10), subtype$ varchar(10),
  pid bigint default -1, schid bigint default 0, info1 bigint default 0, trxid bigint default 0);
create table sys.syscolumns(id bigint, colid int, name varchar(128), type$ varchar(128), info1 int default 0);
create table sys.systexts(id bigint, seqno int, txt text);
create table sys.all_synonyms(owner varchar(128), synonym_name varchar(128), table_owner varchar(128), table_name varchar(128));
create table sys.v$tablespace(name varchar(128));
create table sys.v$huge_tablespace(name varchar(128));
create table sys.v$ciphers(cyt_name varchar(128));
create table sys.v$ifun(id bigint, name varchar(128));
create table sys.v$dynamic_tables(id bigint, schname varchar(128), name varchar(128));
create table sys.sysdtypealias(name varchar(128));
create function sys.uid() returns bigint language sql as 'select 50::bigint';
create function sys.current_usertype() returns bigint language sql as 'select 0::bigint';
create function sys.sf_check_priv_opt(bigint, bigint, bigint, bigint, bigint, bigint) returns int language sql as 'select 1';

create table app.emp(empno int, ename varchar(20), deptno int);
create table app.dept(deptno int, dname varchar(20));
create view app.emp_v as select empno, ename from app.emp;
create table hr.jobs(job_id int, title varchar(30));

insert into sys.sysobjects(id, name, type$, subtype$, pid, schid, info1, trxid) values
  (50, 'app', 'UR', 'USER', -1, 0, 0, 1), (51, 'hr', 'UR', 'USER', -1, 0, 0, 1),
  (100, 'app', 'SCH', null, 50, 0, 0, 2), (101, 'hr', 'SCH', null, 51, 0, 0, 2),
  (1001, 'emp', 'SCHOBJ', 'UTAB', -1, 100, 0, 3), (1002, 'dept', 'SCHOBJ', 'UTAB', -1, 100, 0, 3),
  (1003, 'emp_v', 'SCHOBJ', 'VIEW', -1, 100, 0, 4), (1101, 'jobs', 'SCHOBJ', 'UTAB', -1, 101, 0, 4),
  (1004, 'raise_sal', 'SCHOBJ', 'PROC', -1, 100, 1, 5), (1005, 'pkg_emp', 'SCHOBJ', 'PKG', -1, 100, 0, 5);
insert into sys.syscolumns values (1004, 1, 'p_empno', 'INT', 0), (1004, 2, 'p_pct', 'NUMBER', 0);
insert into sys.systexts values (1005, 0, 'create package pkg_emp as procedure hire(p_name varchar(20), p_deptno int); function headcount(p_deptno int) return int; end;');
