package com.norrolix.common.remote;

/**
 * <p>
 * 远程连接器的工厂类
 * </P>
 */
public class RemoteConnectorFactory {
	/**
	 * 获得远程连接器对象
	 * 
	 * @return 远程连接器实例
	 */
	public static RemoteConnector getRemoteConnector() {
		// Each call returns a new connector; it holds no state.
		return new GanymedRemoteConnector();
	}
}
