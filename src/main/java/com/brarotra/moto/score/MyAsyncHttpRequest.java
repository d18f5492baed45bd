/*
 * Client for the score service. showScoreBoard starts a request with userid and difficulty query
 * parameters and decodes the reply with a shared processor, while sendScore hands a ServerRecords
 * object, with the submit URL, to start. The processor reads one Java-serialized ScoreBoardInfo
 * from the response stream, resolving only the classes it lists, and puts it in the Bundle under
 * "response". The Handler given to the constructor is passed on to AsyncHttpRequest.
 */
package com.brarotra.moto.score;

import android.os.Bundle;
import android.os.Handler;

import com.brarotra.framework.network.AsyncHttpRequest;
import com.brarotra.moto.serializable.ScoreBoardInfo;
import com.brarotra.moto.serializable.ServerRecords;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class MyAsyncHttpRequest extends AsyncHttpRequest {
    public static final String SHOW_BOARD_URL = "http://scores.example/highscores/getscore?";  
    public static final String SERVICE_URL = "http://scores.example/highscores/";
    public static final String SUBMIT_SCORE_URL = SERVICE_URL + "setscore?";

    public MyAsyncHttpRequest(Handler handler) {
        super(handler);
    }

    public void showScoreBoard(String userId, int difficulty) {
        // userId is concatenated without URL encoding, so it must contain only characters valid in
        // a query string; the UUID strings from ScoreManager.getUserId do.
        start(SHOW_BOARD_URL + "userid=" + userId + "&difficulty=" + difficulty, 
                toScoreBoardInfoProcessor);
    }

    public void sendScore(ServerRecords data) {
        start(SUBMIT_SCORE_URL, data);
    }


    /**
     * One stateless processor is shared by every request.
     */
    private static ToScoreBoardInfoProcessor toScoreBoardInfoProcessor = new ToScoreBoardInfoProcessor();

    private static class ToScoreBoardInfoProcessor implements AsyncHttpRequest.InputStreamProcessor {
        // The only classes a board is made of; the reply may name no other.
        private static final List<String> BOARD_CLASSES = Arrays.asList(ScoreBoardInfo.class.getName(),
                ScoreBoardInfo.Item.class.getName(), ScoreBoardInfo.Item[].class.getName(), Date.class.getName());

        @Override
        public boolean process(InputStream inputStream, Bundle b) {
            boolean result = false;
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Any class outside BOARD_CLASSES, including one nested in a board's
                        // fields, aborts the read with InvalidClassException; that is an
                        // IOException, so the result is false.
                        if (!BOARD_CLASSES.contains(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "not part of a score board");
                        return super.resolveClass(desc);
                    }
                };
                ScoreBoardInfo scoreBoardInfo = (ScoreBoardInfo) objectInputStream.readObject();
                b.putSerializable("response", scoreBoardInfo);
                result = true;
            } catch (ClassNotFoundException e) {

            } catch (IOException e) {

            }
            // The result is true only when a ScoreBoardInfo was read and stored; on any read or
            // class failure the Bundle is left untouched.
            return result;
        }
    }  
}
