/*
 * Runs one GET request from main, with this object as the delegate whose success and failure
 * callbacks are both empty.
 */
package com.talrero.core.network.http.test;

import com.talrero.core.network.http.delegate.HttpRequestDelegate;
import com.talrero.core.network.http.request.HttpRequest;
import com.talrero.core.network.http.response.HttpResponse;

public class HttpRequestTest implements HttpRequestDelegate {
    public static void main(String[] args) {
        System.out.println("Test Start");
        HttpRequestTest test = new HttpRequestTest();
        test.test();
    }

    public HttpRequestTest() {

    }

    public void test() {
        HttpResponse response = new HttpResponse();
        HttpRequest request = new HttpRequest();
        request.setDelegate(this);

        // An empty HttpResponse goes along with the URL; the outcome comes back only through
        // onSuccess or onFailure.
        request.get("http://api.sample-host.example/api/customers/", response);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }
}
