package com.mirilor.storage_phincom;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class Root {

	public static List<String> executeSU(String command) throws IOException,
    InterruptedException {


    	return executeSU(new String[] {command});
    }

	/**
	 * Runs all commands in one su shell. Returns the non-blank stderr lines if there are any,
	 * otherwise the stdout lines, or null if stdout was empty. Exceptions inside are only printed,
	 * so failures also come back as null.
	 */
	public static List<String> executeSU(String[] commands) throws IOException,
    InterruptedException {
		List<String> result = null;

		List<String> errorList = null;
		InputStreamReader isr = null;
		InputStreamReader isrp = null;
		DataOutputStream dos = null;

    	try {

    		/*
    		 * Runtime.exec(String)
    		 * or Runtime.exec(String[])
    		 * 후자의 사용을 권합니다.
    		 * 그 이유는
    		 * String문자열을 잘못 파싱함으로 인해
    		 * 발생하는 에러를 차단할 수가 있습니다.
    		 * 파라미터 또는 문자열에 공백문자가 있거나
    		 * Escape, Quoto가 있을 경우 명령어 처리가 정상적으로 이루어지지 않을 수 있습니다.
    		 */
    		Process p = Runtime.getRuntime().exec("su");

    		dos = new DataOutputStream(p.getOutputStream());
    		isr = new InputStreamReader(p.getInputStream());
    		isrp = new InputStreamReader(p.getErrorStream());

    		BufferedReader brRes = new BufferedReader(isr);
    		final BufferedReader brErr = new BufferedReader(isrp);
    		final List<String> errors = new LinkedList<String>();
    		// Stderr is drained on its own thread while stdout is read, so a full stderr pipe cannot
    		// stall the shell.
    		Thread errReader = new Thread() {
    			@Override
    			public void run() {
    				try {
    					String line = brErr.readLine();
    					while (line != null) {
    						if (!line.trim().equals("")) errors.add(line);
    						line = brErr.readLine();
    					}
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    		};
    		errReader.start();

    		for (String command : commands) {
    			dos.writeBytes(command + "\n");
	    		dos.flush();
    		}
    		// Without exit the shell stays open, and the readLine loops below never reach end of
    		// stream.
    		dos.writeBytes("exit \n");
    		dos.flush();

    		String line = brRes.readLine();
    		if (line != null) {
    			result = new LinkedList<String>();
	    		while (line != null) {
	    			result.add(line);
	    			line = brRes.readLine();
	    		}
    		}

    		errReader.join();
    		if (!errors.isEmpty()) errorList = errors;

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {

    		try {
	    		if (dos != null) dos.close();
	    		if (isr != null) isr.close();
	    		if (isrp != null) isrp.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    	}
		return errorList != null ? errorList : result;
    }

}
