package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/** Backend replacement: the calls of the class curriculum: classes, sections, lesson plans, ranks. */
final class CurriculumCalls implements AreaCalls {

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) {
        switch (call) {
            default: return null;
        }
    }
}
