/*
 * Sends game HTTPS requests on a background worker and turns finished tasks into callbacks on each
 * request. sendRequest marks the request and, only when it has a body, posts that body and request
 * to the shared async work thread. ProxyListener, a TaskObserver held in a static field, handles
 * finished tasks: on completion it copies host, status, connection and session data onto the
 * request, builds a response and calls onSuccess, and when no response data came back it falls
 * through to its own failure path. The failure path copies error details and picks the SSL
 * handshake callback or the general failure callback. Each stage appends a short marker segment to
 * the request, and some also set a negative group code.
 */
package com.tencent.mtt.game.base.impl.task;

import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.net.GameHttpsResponse;
import com.tencent.mtt.game.base.net.HttpsCallback;
import com.tencent.mtt.game.base.thread.AsyncWorkThread;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.task.Task;
import com.tencent.x5gamesdk.tbs.common.task.TaskObserver;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class HttpsTaskProxy
{
      /**
       * One shared observer, created once in the static initializer; it holds no per-request
       * fields, because each task carries its request as its tag.
       */
      static ProxyListener listener;
      /**
       * Set to 20000 ms, that is 20 seconds, in the static initializer and readable within the
       * package.
       */
      static int timeoutMillis;
      private static int requestCounter;

      static
      {
            listener = new ProxyListener();
            requestCounter = 0;
            timeoutMillis = 20000;
      }

      public HttpsTaskProxy()
      {

      }

      /**
       * Returns null when the task holds no response data, which onTaskCompleted treats as a
       * failure. Otherwise the response starts from an empty JSON object and copies length, type
       * and headers. The body is attached by the caller afterwards, so the start and end times
       * here span only this copying.
       */
      public static GameHttpsResponse buildResponse(HttpsTask task, GameHttpsRequest request)
      {
            GameHttpsResponse result;
            if(task.getResponseData()==null)
            {
                  result=null;
            }
            else
            {
                  long startTime = System.currentTimeMillis();
                  JSONObject json = new JSONObject();
                  GameHttpsResponse response = new GameHttpsResponse(json);
                  response.setStartTime(startTime);
                  response.setContentLength( task.getContentLength() );
                  response.setContentType( task.getContentType() );
                  response.setHeaders( task.getResponseHeaders() );

                  response.setEndTime( System.currentTimeMillis());
                  result =response ;
            }

            return result;
      }




      /**
       * Wraps the body and request in a runnable and queues it on the singleton async work thread,
       * so the network call runs off the caller's thread and this method returns at once.
       */
      private static void submitRequest(byte[] data_bytes, GameHttpsRequest r, int type)
      {
            HttpsRequestRunnable runnable = new HttpsRequestRunnable(data_bytes, r);

            AsyncWorkThread.getInstance().post(runnable);


      }

      /**
       * Returns true only when the request is non-null and has a body that was queued. A null
       * request gives false with no side effects, and a bodiless request is marked and given group
       * -1002 but never sent.
       */
      public static boolean sendRequest(GameHttpsRequest request)
      {
            boolean success = false;
            if (request != null)
            {
                  request.setEndTime( System.currentTimeMillis());

                  request.appendPathSegment( "gsr");


                  byte[] data_bytes =null;

                  if (request.getBody() != null)
                  {
                        data_bytes = request.getBody();
                  }

                  // With no body nothing is queued, so no task and no callback ever follow for
                  // this request.
                  if (data_bytes == null)
                  {

                        request.appendPathSegment( "see");
                        request.setGroup( -1002);
                  }
                  else
                  {
                        request.appendPathSegment( "spo");
                        byte type = 1;
                        submitRequest(data_bytes, request, type);

                        success = true;

                  }
            }

            return success;
      }

      /**
       * Only completion and failure do work. Both expect an HttpsTask whose tag is the
       * GameHttpsRequest; any other type makes the casts throw ClassCastException.
       */
      static class ProxyListener implements TaskObserver
{

      private ProxyListener()
      {

      }

      @Override
      public void onTaskCreated(Task task)
      {

      }

      @Override
      public void onTaskStarted(Task task)
      {

      }

      @Override
      public void onTaskProgress(Task task)
      {

      }

      @Override
      public void onTaskCompleted(Task task)
      {
            LogUtils.logDebug(  "QBGameHttpsTaskProxy","onTaskCompleted");
            HttpsTask httpsTask = (HttpsTask)task;


           GameHttpsRequest request = ((GameHttpsRequest) httpsTask.getTag());
            // Without a request tag there is nothing to report to, so the event is dropped.
            if (request == null)
            {

            } else
            {

                  String url = httpsTask.getUrl();
                  // drops the leading scheme part of the url
                  if (url.startsWith("http"))
                  {
                        url = url.substring(7, url.length());
                  }

                  request.setHost( url );
                  request.setStatusCode( httpsTask.getStatusCode());

                  // Encoding type is 1 on this path; onTaskFailed sets it to 0 before calling a
                  // failure callback.
                  request.setEncodingType( (byte) 1);
                  request.appendPathSegment( "srs");


                  request.setConnectionType( httpsTask.connectionType);
                  request.addSessionId( httpsTask.sessionId);

                  GameHttpsResponse response = buildResponse(httpsTask,request);

                  // With no response data the request gets group -3001 and is handed to
                  // onTaskFailed, which keeps -3001 unless the task has a nonzero error code, then
                  // calls the failure callback.
                  if (response == null)
                  {

                        request.appendPathSegment( "sde");
                        request.setGroup( -3001);

                        onTaskFailed(task);

                  } else
                  {

                        response.setData( httpsTask.getResponseData());
                        response.setRemoteAddress( httpsTask.getRemoteAddress());
                        response.parseJson();

                        HttpsCallback callback = request.getRequestCallback();
                        // Without a callback the response is built and parsed but never delivered,
                        // and the request gets group -3002.
                        if (callback == null)
                        {
                              request.appendPathSegment( "scn");
                              request.setGroup( -3002);

                        }
                        else
                        {
                              response.setCostTime( System.currentTimeMillis());
                              callback.onSuccess(request, response);

                              // The success marker is appended only after onSuccess returns, so an
                              // exception thrown by the callback leaves it off.
                              request.appendPathSegment( "ssucc");

                        }
                  }

            }


      }

      @Override
      public void onTaskFailed(Task task)
      {
            HttpsTask httpsTask = (HttpsTask)task;

            GameHttpsRequest request = ((GameHttpsRequest) httpsTask.getTag());
            if (request == null)
            {

            }
            else
            {
                  // Zero means no error code, so an earlier group such as -3001 from
                  // onTaskCompleted is kept.
                  if (httpsTask.errorCode != 0)
                  {
                        request.setGroup( httpsTask.errorCode);
                  }

                  request.setStatusCode( httpsTask.getStatusCode());
                  request.setRetryTimes( httpsTask.getRetryTimes());


                  request.setErrorDetail( task.getErrorDetail());
                  request.setReferrer( task.getReferrer());


                  request.setConnectionType( httpsTask.connectionType);
                  request.addSessionId( httpsTask.sessionId);

                  // Without a callback only the marker is appended; unlike the completion path, no
                  // group is set here.
                  HttpsCallback callback = request.getRequestCallback();
                  if (callback == null)
                  {

                        request.appendPathSegment( "scn");
                  }
                  else
                  {

                        request.appendPathSegment( "sfail");

                        request.setEncodingType( (byte) 0);

                        // A handshake failure gets its own callback; any other exception, or none,
                        // goes to onFailure.
                        if (task.getException() instanceof SSLHandshakeException)
                        {
                              callback.onSslHandshakeFailed(request);
                        }
                        else
                        {
                              callback.onFailure(request);
                        }


                  }
            }

      }
}
}
