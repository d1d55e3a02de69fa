package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/** Backend replacement: the calls of one area of the app, which BackendServer hands on. */
interface AreaCalls {

    /**
     * The answer to `call` with the request's fields `p` (ex for a body that isn't a form, such as a
     * multipart upload), or null when the call isn't this area's. Errors are BackendData.ApiError.
     */
    JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) throws IOException;
}
