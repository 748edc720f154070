/*
 * Deep-copies an object by writing it through Java serialization and reading it back.
 */
package com.norrolix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectUtil {
	
	public static Object depthObject(Object srcObj){
		Object desObj=null;
		try {
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			ObjectOutputStream oo=new ObjectOutputStream(os);
			oo.writeObject(srcObj);//写
			ByteArrayInputStream is=new ByteArrayInputStream(os.toByteArray());
			ObjectInputStream oi=new ObjectInputStream(is);
			// On an IOException or ClassNotFoundException, the stack trace is printed and null is
			// returned, so callers cannot tell a failure from copying null.
			desObj=oi.readObject();//读
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}						
		return desObj;
	}

	public static void main(String[] args) {
	}
}
