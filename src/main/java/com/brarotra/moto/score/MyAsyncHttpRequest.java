package com.brarotra.moto.score;

import android.os.Bundle;
import android.os.Handler;

import com.brarotra.framework.network.AsyncHttpRequest;
import com.brarotra.moto.serializable.ScoreBoardInfo;
import com.brarotra.moto.serializable.ServerRecords;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public final class MyAsyncHttpRequest extends AsyncHttpRequest {
    public static final String SHOW_BOARD_URL = "http://scores.example/highscores/getscore?";  
    public static final String SERVICE_URL = "http://scores.example/highscores/";
    public static final String SUBMIT_SCORE_URL = SERVICE_URL + "setscore?";

    public MyAsyncHttpRequest(Handler handler) {
        super(handler);
    }

    public void showScoreBoard(String userId, int difficulty) {
        start(SHOW_BOARD_URL + "userid=" + userId + "&difficulty=" + difficulty, 
                toScoreBoardInfoProcessor);
    }

    public void sendScore(ServerRecords data) {
        start(SUBMIT_SCORE_URL, data);
    }


    private static ToScoreBoardInfoProcessor toScoreBoardInfoProcessor = new ToScoreBoardInfoProcessor();

    private static class ToScoreBoardInfoProcessor implements AsyncHttpRequest.InputStreamProcessor {

        @Override
        public boolean process(InputStream inputStream, Bundle b) {
            boolean result = false;
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                ScoreBoardInfo scoreBoardInfo = (ScoreBoardInfo) objectInputStream.readObject();
                b.putSerializable("response", scoreBoardInfo);
                result = true;
            } catch (ClassNotFoundException e) {

            } catch (IOException e) {

            }
            return result;
        }
    }  
}
