/*
 * Posts straight to the shared server through HttpApi to check rules the screens don't reach: a
 * like counts once per user, only the author may delete, and a token the server didn't issue is
 * refused.
 */
package com.valtaria.majiabao;

import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Rules of the stubs/ server that the screens' tests don't reach, through HttpApi. */
public class ServerTest extends AppTest {

    private static String answer(JsonObject answer, String field) {
        // Answers the field from data when there is data, else the error code, so one assert
        // covers both outcomes.
        return answer.has("data") ? answer.getAsJsonObject("data").get(field).getAsString() : answer.get("code").getAsString();
    }

    @Test
    public void tokensLikesAndDeletesArePerUser() {
        login(newPhone());
        String id = addMoment("content", "mine");
        assertEquals("1", answer(post("api/Third.Moments/love", "moments_id", id), "love_count"));
        login(newPhone());
        // A second user's like raises the count to 2, and repeating it leaves the count at 2.
        assertEquals("2", answer(post("api/Third.Moments/love", "moments_id", id), "love_count"));
        assertEquals("2", answer(post("api/Third.Moments/love", "moments_id", id), "love_count"));
        // The second user isn't the author, so the delete is refused with 1003.
        assertEquals("1003", answer(post("api/Third.Moments/delMoments", "moments_id", id), ""));
        cn.valtaria.jaohx.UserPrefs.getInstance().putString("user_token", "forged");
        // A token the server never issued is refused with 700 before the like is touched.
        assertEquals("700", answer(post("api/Third.Moments/cancellove", "moments_id", id), ""));
    }
}
