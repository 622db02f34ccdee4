/*
 * Delivers named notifications to registered objects by calling a public method on each of them by
 * reflection. addObserver files a target and a method name under a key, removeObserver drops the
 * target, and postNotification invokes the method of every target under the key with the posted
 * arguments. A shared instance comes from getSahredInstance, but the constructor is public, so
 * other instances keep separate registrations.
 */
package com.talrero.core.common;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 안드로이드 객체(Object) 간 메시지 전송 Apple iOS 유사함
 * 
 */
public class NotificationCenter {
	
	/** Singleton Based Unique Instance **/
	private static volatile NotificationCenter uniqueInstance = null;

	// observers structure
	// NotificationKey - NotificationTarget | observer info (notificationKey, target, method)
	private HashMap<String, HashMap<Object, HashMap<String, Object>>> observers = null;

	public NotificationCenter() {
		observers = new HashMap<String, HashMap<Object, HashMap<String, Object>>>();
	}

	/**
	 * NotificationCenter 인스턴스를 반환
	 * 
	 * @return 고유 NotificationCenter 인스턴스
	 */
	public static NotificationCenter getSahredInstance() {
		// Double-checked locking: the volatile field makes the instance built inside the lock
		// visible to threads that take the unlocked path.
		if (uniqueInstance == null) {
			synchronized (NotificationCenter.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new NotificationCenter();
				} // if
			} // synchronized
		} // if
		
		return uniqueInstance;
	}

	/**
	 * Observer 등록,
	 * 
	 * @param notificationKey 전송 메시지 식별자
	 * @param target 전송 메시지 타겟 객체
	 * @param method 전송 메시지 수행 메소드
	 */
	public void addObserver(String notificationKey, Object target, String method) {

		HashMap<String, Object> newObserver = new HashMap<String, Object>();
		newObserver.put("notificationKey", notificationKey);
		newObserver.put("target", target);
		newObserver.put("method", method);

		HashMap<Object, HashMap<String, Object>> targets = null;

		if (observers.containsKey(notificationKey)) {
			targets = observers.get(notificationKey);
		} else {
			targets = new HashMap<Object, HashMap<String, Object>>();
			observers.put(notificationKey, targets);
		} // if

		// Targets are matched by equals and hashCode, so registering the same target again under
		// one key replaces its earlier method; a target has at most one method per key.
		targets.put(target, newObserver);
	}

	/**
	 * Observer 삭제,
	 * 
	 * @param notificationKey 전송 메시지 식별자
	 * @param target 전송 메시지 타겟 객체
	 */
	public void removeObserver(String notificationKey, Object target) {
		// Unknown keys or targets are ignored; a key whose last target is removed keeps an empty
		// map.
		if (observers.containsKey(notificationKey)) {
			HashMap<Object, HashMap<String, Object>> targets = observers.get(notificationKey);

			if (targets.containsKey(target)) {
				targets.remove(target);
			} // if
		} // if
	}

	/**
	 * 메시지 전송,
	 * 
	 * @param notificationKey 전송 메시지 식별자
	 * @param args 전송 메시지 파라미터
	 */
	public void postNotification(String notificationKey, Object... args) {
		if (observers.containsKey(notificationKey)) {
			// 전송 중 Observer 추가/삭제에 대비해 복사본을 순회
			HashMap<Object, HashMap<String, Object>> targets = new HashMap<Object, HashMap<String, Object>>(observers.get(notificationKey));
			Iterator<Object> iter = targets.keySet().iterator();

			while (iter.hasNext()) {
				Object target = iter.next();
				String methodName = (String) targets.get(target).get("method");

				try {
					// 파라미터가 있으면 Object[] 하나를 받는 메소드를, 없으면 인자 없는 메소드를 호출
					if(args != null && args.length != 0) {
						// args.getClass() is Object[].class, so the target needs a public method
						// taking one Object[]; for example postNotification("k", "a", 1) calls
						// that method with new Object[]{"a", 1}.
						Method method = target.getClass().getMethod(methodName, args.getClass());
						// Method Invoke해서 해당 결과값을 외부에 리턴할 값이 있을 경우 Object형으로 저장
						// 그냥 확인 정도만 하는 Method면, 결과값을 따로 받지 않아도 됨									
						method.invoke(target, (Object)args);
					} else {
						Method method = target.getClass().getMethod(methodName);
						method.invoke(target);
					}
	            } catch (Exception ex) {
	                // A missing method or one that throws only prints a trace; delivery goes on to
	                // the remaining targets, whose order follows HashMap iteration.
	                ex.printStackTrace();
	            }
				
			} // while
		} // if
	} // method
} // class
