/*
 * Runs a stored-procedure call and gathers everything it returns. Callers add parameters in
 * placeholder order; execute then prepares the call, binds IN values, registers OUT parameters and
 * runs it. getResults walks each result set and update count, matching result sets in order to the
 * added result-set parameters, and ends with the out values from getOutValues. The getOutValues
 * flag makes results drain before out values are read and lets out values be read only once. Every
 * result set handled is kept in rsList so close can release it along with the statement.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.model.SQLProcedure;
import com.norrolix.common.util.ReflectUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SQLCall extends SQLOperation {
	/**
	 * Counts result sets passed to processResultSet, both returned ones and ResultSet out values,
	 * and names unnamed result sets.
	 */
	private int resultSetIndex = 0;
	/**
	 * Counts out values that are not result sets; it rises before naming, so the first unnamed one
	 * is OutParameter1.
	 */
	private int outParamIndex = 0;

	private String printMessage;

    private List<SQLParameter> sqlParameters = new LinkedList<SQLParameter>();
    private List<Object> paramValues = new LinkedList<Object>();

	protected CallableStatement cs;
	protected ResultSetProcessor<?> defaultResultSetProcessor;
	protected List<ResultSet> rsList = new ArrayList<ResultSet>();
	/**
	 * Current position in the statement's results: updateCount is -1 when the current result is a
	 * result set or there are no more results.
	 */
	protected boolean hasResultSet = false;
	protected int updateCount = -1;
	/**
	 * True while getOutValues drains results through getResults, and after the out values are
	 * read, when it blocks a second read.
	 */
	protected boolean getOutValues = false;
	/**
	 * Mode of each parameter by position (ParameterMetaData.parameterModeXxx): an added parameter
	 * gives its own, the rest come from the driver's metadata.
	 */
	private int[] paramModes = new int[0];

	public SQLCall(Connection conn) {
		super(conn);
		this.errorIfSuspend();
	}

	public void addResultSetProcessor(ResultSetProcessor<?>[] rsProcessors) {
		for (ResultSetProcessor<?> rsProcessor : rsProcessors) {
			addParameter(new SQLResultSetParameter(rsProcessor));
		}
	}

	public void execute(String sql) throws SQLException {
		setSql(sql);
		execute();
	}

	public void execute() throws SQLException {
		cs = connection.prepareCall(sql);
		bindParameters();
		hasResultSet = cs.execute();
		updateCount = cs.getUpdateCount();
		
		printMessage = (String) ReflectUtil.executeMethod(cs, "getPrintMsg");
	}
	
	/**
	 * Binds the IN values and registers the OUT parameters, the added parameters (result set ones
	 * aside) standing for the statement's parameters in order.
	 */
	private void bindParameters() throws SQLException {
		ParameterMetaData pmd = cs.getParameterMetaData();
		paramModes = new int[pmd.getParameterCount()];
		// Result-set parameters are left out here, so added [IN a, RESULTSET r, OUT b] binds a to
		// placeholder 1 and registers placeholder 2 as OUT.
		List<SQLParameter> params = new ArrayList<SQLParameter>();
		for (SQLParameter param : sqlParameters) {
			if (param.getParameterType() != SQLParameter.PARAMETER_RESULTSET) {
				params.add(param);
			}
		}
		for (int i = 1; i <= paramModes.length; i++) {
			// Placeholders beyond the added parameters get type 0 and take their mode from the
			// metadata, so their OUT parameters are still registered, with no value bound.
			int type = i <= params.size() ? params.get(i - 1).getParameterType() : 0;
			paramModes[i - 1] = type == SQLParameter.PARAMETER_IN ? ParameterMetaData.parameterModeIn
					: type == SQLParameter.PARAMETER_OUT ? ParameterMetaData.parameterModeOut
					: type == SQLParameter.PARAMETER_INOUT ? ParameterMetaData.parameterModeInOut
					: pmd.getParameterMode(i);
			if (type == SQLParameter.PARAMETER_IN || type == SQLParameter.PARAMETER_INOUT) {
				// An in-out parameter must be an SQLInParameter for this cast, as addParameter
				// also assumes.
				JdbcSupport.setParameterValue(cs, i, ((SQLInParameter) params.get(i - 1)).getValue());
			}
			if (paramModes[i - 1] == ParameterMetaData.parameterModeOut
					|| paramModes[i - 1] == ParameterMetaData.parameterModeInOut) {
				JdbcSupport.registerOutParameters(cs, i, pmd.getParameterType(i), pmd.getScale(i),
						pmd.getParameterTypeName(i));
			}
		}
	}

	@Override
	public Object getExecuteId(){
		return ReflectUtil.executeMethod(cs, "getExecuteId");
	}

	public List<SQLProcedure> getResults() throws SQLException {
		// After one full walk both fields show no more results, so a second call returns null.
		if (!hasResultSet && updateCount == -1) {
			return null;
		}

		List<SQLProcedure> sqlProcedures = new ArrayList<SQLProcedure>(10);
		int rsIndex = 0;
		List<SQLResultSetParameter> parameters = new LinkedList<SQLResultSetParameter>();
		for (SQLParameter param : getSqlParameters()) {
			// parameter type 4: result set parameter
			if(param.getParameterType() == 4){
				parameters.add((SQLResultSetParameter)param);
			}
		}
		do {
			SQLProcedure sqlProcedure = new SQLProcedure();
			if (updateCount == -1) {
				SQLResultSetParameter param = null;
				// Result sets beyond the added result-set parameters use a parameter built from
				// null instead of an added one.
				if (parameters!=null && parameters.size() > rsIndex) {
					param = parameters.get(rsIndex);
				} else {
					param = new SQLResultSetParameter(null);
				}

				ResultSet rs = cs.getResultSet();
				ResultSetProcessor<?> resultSetProcessor = param.getResultSetProcessor();

				sqlProcedure.setResult(processResultSet(rs, resultSetProcessor));
				sqlProcedure.setResultName(param.getName());
				rsIndex++;
			} else {
				sqlProcedure.setUpdateCount(updateCount);
			}

			sqlProcedures.add(sqlProcedure);

			// Advancing closes the current ResultSet under JDBC rules, so it must already be
			// processed above.
			hasResultSet = cs.getMoreResults();
			updateCount = cs.getUpdateCount();
		} while(hasResultSet || updateCount != -1);

		// The last entry holds the out parameter values, after every result set and update
		// count, unless getOutValues is itself draining the results.
		if (!getOutValues) {
			SQLProcedure sqlProcedure = new SQLProcedure();
			sqlProcedure.setOutValues(getOutValues());
			sqlProcedures.add(sqlProcedure);
		}

		return sqlProcedures;
	}

	public Map<String, Object> getOutValues() throws SQLException {
		if (getOutValues) {
			throw new SQLException("out values already got!");
		}

		// Pending results are drained first and their output dropped; resetting the flag in
		// finally keeps a failed drain from leaving it set.
		if (hasResultSet || updateCount != -1) {
			getOutValues = true;
			try {
				getResults();
			} finally {
				getOutValues = false;
			}
		}

		Map<String, Object> results = new HashMap<String, Object>();

		List<SQLParameter> parameters = new LinkedList<SQLParameter>();
		SQLParameter param;
		// Out and in-out parameters are matched in order to the OUT and IN OUT placeholders; any
		// extra placeholders use a parameter built from null.
		for (SQLParameter p : getSqlParameters()) {
			param = p;
			// parameter types 2 and 3: out and in-out parameters
			if (param.getParameterType() == 2 ||
					   param.getParameterType() == 3) {
			    parameters.add(param);
			}
		}
		int paramOutIndex = 0;
		int paramOutCount = parameters.size();

		for(int i = 0; i < paramModes.length; i++){
			int sqlColIndex = i + 1;
			int paramMode = paramModes[i];

			if (paramMode == ParameterMetaData.parameterModeOut ||
				paramMode == ParameterMetaData.parameterModeInOut) {

				param = null;
				if (paramOutIndex < paramOutCount) {
				    param = parameters.get(paramOutIndex);
				    ++paramOutIndex;
				}

				String outParaName = null;
			    ResultSetProcessor<?> resultSetProcessor = null;
			    if (paramMode==ParameterMetaData.parameterModeOut){
			    	SQLOutParameter outParam = null;
			    	if (param == null) {
			    		outParam = new SQLOutParameter(null);
			    	} else {
			    		// The added parameter's class must match the placeholder's mode, or the
			    		// cast throws ClassCastException.
			    		outParam = (SQLOutParameter) param;
			    	}
			    	outParaName = outParam.getName();
			    	resultSetProcessor = outParam.getResultSetProcessor();
			    }else{
			    	SQLInOutParameter inoutParam = null;
			    	if (param == null) {
			    		inoutParam = new SQLInOutParameter(null, null, null);
			    	} else {
			    		inoutParam = (SQLInOutParameter) param;
			    	}
			    	outParaName = inoutParam.getName();
			    	resultSetProcessor = inoutParam.getResultSetProcessor();
			    }

			    Object out = cs.getObject(sqlColIndex);

			    if (out instanceof ResultSet) {
			    	if (outParaName == null) {
			    		// Named before processResultSet raises the count, so an unnamed cursor
			    		// after two earlier result sets becomes ResultSet2.
			    		outParaName = generateResultSetName();
					}

			        results.put(outParaName, processResultSet((ResultSet) out, resultSetProcessor));
			    } else {
			    	++outParamIndex;
			    	if (outParaName == null) {
			    		outParaName = generateParamName();
			    	}
			    	// Duplicate names share one HashMap key, so the later value replaces the
			    	// earlier one.
			    	results.put(outParaName, out);
			    }
			}
		}

		// Any further call now throws, and getResults returns null because the results are already
		// drained.
		getOutValues = true;

		return results;
	}

	
	public String getPrintMessage(){
		return printMessage;
	}
	
	
	protected Object processResultSet(ResultSet rs, ResultSetProcessor<?> processor) throws SQLException {
		// Recorded before processing so close releases it even if the processor throws; the count
		// rises even when no processor exists.
		rsList.add(rs);
		++resultSetIndex;

		ResultSetProcessor<?> rsProcessor = processor;
		if (rsProcessor == null) {
			rsProcessor = defaultResultSetProcessor;
		}

		if (rsProcessor == null) {
			return null;
		}

		return rsProcessor.process(rs);
	}

	public void addParameter(SQLParameter sqlParameter) {
		// parameter types 1 and 3: in and in-out parameters
		if (sqlParameter.getParameterType() == 1 || sqlParameter.getParameterType() == 3) {
			paramValues.add(((SQLInParameter)sqlParameter).getValue());
		}

	    // The order of adding sets the placeholder mapping in bindParameters and getOutValues, so
	    // add every parameter before execute.
	    sqlParameters.add(sqlParameter);
	}

	private List<SQLParameter> getSqlParameters() {
		// A read-only view, so the loops in getResults and getOutValues cannot change the list.
		return Collections.unmodifiableList(sqlParameters);
	}

	private String generateResultSetName() {
		return "ResultSet" + resultSetIndex;
	}

	private String generateParamName() {
		return "OutParameter" + outParamIndex;
	}

	public ResultSetProcessor<?> getDefaultResultSetProcessor() {
		return defaultResultSetProcessor;
	}

	public void setDefaultResultSetProcessor(
			ResultSetProcessor<?> defaultResultSetProcessor) {
		this.defaultResultSetProcessor = defaultResultSetProcessor;
	}

	public void close() {
		// Errors are printed and skipped so every result set and the statement still get a close
		// attempt; cs is cleared only when its close succeeds.
		for (ResultSet rs : rsList) {
			try {
				rs.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		if (this.cs != null) {
			try {
				this.cs.close();
				this.cs = null;
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
	}
}
