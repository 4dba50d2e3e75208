/*
 * Stores five untyped Object fields whose meaning depends on which constructor ran, and each
 * method casts them to the types its own constructor stored. The map constructor sets up key-value
 * state: putValue writes a key and pushes the new value into flows registered under that key in
 * two other maps. The Context constructor builds a shared category database once and observes
 * three of its tables. The no-arg constructor, setMethod and setUrl assemble an HTTP request that
 * build checks, while the visitor methods forward to an annotation collector and the response
 * callbacks complete or report a password login.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.database.CategoryDao;
import com.pelvazo.visitormanagement.database.CategoryDatabase;
import com.pelvazo.visitormanagement.views.LoginMethodActivity;
import com.pelvazo.visitormanagement.views.MainActivity;

import annotations.AnnotationCollector;
import app.task.PreCheckoutCallback;
import checks.Preconditions;
import collections.Lists;
import config.AppConfig;
import constants.ConstantValue;
import deferred.LazyValue;
import errors.RequestError;
import factory.Databases;
import flow.FlowState;
import flow.MutableFlow;
import flowsupport.Sentinels;
import httpmethods.MethodRules;
import lifecycle.StateCallback;
import listeners.ResponseCallback;
import metadata.ArgumentVisitor;
import metadata.ArrayVisitor;
import naming.Identifier;
import naming.QualifiedId;
import payload.RequestPayload;
import resolve.ParameterResolver;
import resolve.ResolverComponents;
import storage.BaseDatabase;
import storage.DatabaseBuilder;
import storage.QueryTask;
import symbols.Symbol;
import text.Strings;
import values.ClassLiteral;
import values.WrappedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class RequestBuilder implements ArgumentVisitor, ResponseCallback {
    /**
     * Call a method only on an instance built for its role, since every cast assumes the type that
     * role's constructor stored in these fields.
     */
    public Object method, body, callbacks, state, context;

    /**
     * callbacks and body both receive the same LazyValue, and context wraps this builder together
     * with the resolver.
     */
    public RequestBuilder(ResolverComponents state, ParameterResolver typeParameterResolver, LazyValue body) {
        Preconditions.requireParameter(typeParameterResolver, "typeParameterResolver");
        this.state = state;
        this.method = typeParameterResolver;
        this.callbacks = body;
        this.body = body;
        this.context = new PreCheckoutCallback(this, typeParameterResolver);
    }

    /**
     * Request defaults: method GET, an empty context map and an empty header set.
     */
    public RequestBuilder() {
        this.context = Collections.EMPTY_MAP;
        this.method = "GET";
        this.callbacks = new HeaderSet(0, false);
    }

    /**
     * Leaves every field null, so fields must be assigned directly before any method relies on
     * them.
     */
    public RequestBuilder(int ignored) {}

    public RequestBuilder(Map initialState) {
        Preconditions.requireParameter(initialState, "initialState");
        this.state = new LinkedHashMap<String, Object>(initialState);
        this.method = new LinkedHashMap();
        this.callbacks = new LinkedHashMap();
        this.body = new LinkedHashMap();
        this.context = new StateCallback(1, this);
    }

    public RequestBuilder(Context context) {
        this.context = Executors.newSingleThreadExecutor();
        if (CategoryDatabase.instance == null) {
            synchronized (CategoryDatabase.class) {
                // The instance is checked again inside the lock so that two threads that both
                // passed the first check do not both build the database.
                if (CategoryDatabase.instance == null) {
                    DatabaseBuilder builder = Databases.newBuilder(context, CategoryDatabase.class, "category.db");
                    builder.addMigrations(CategoryDatabase.migration);
                    builder.callbacks.add(CategoryDatabase.callback);
                    CategoryDatabase.instance = (CategoryDatabase) builder.build();
                }
            }
        }
        CategoryDao dao = CategoryDatabase.instance.getCategoryDao();
        this.state = dao;
        // method, body and callbacks hold the observed results for the category, entry_module and
        // exit_module tables respectively.
        this.method = ((BaseDatabase) dao.database).tracker().observe(new String[]{"category"}, new QueryTask(5));
        this.body = ((BaseDatabase) dao.database).tracker().observe(new String[]{"entry_module"}, new QueryTask(3));
        this.callbacks = ((BaseDatabase) dao.database).tracker().observe(new String[]{"exit_module"}, new QueryTask(4));
    }

    public HttpRequest build() {
        // Casting null succeeds, so this rejects only a builder on which setUrl was never called.
        if ((Url) this.state == null) throw new IllegalStateException("url == null");
        return new HttpRequest(this);
    }
    public void setMethod(String method, RequestPayload requestBody) {
        if (method == null) throw new NullPointerException("method == null");
        if (method.length() == 0) throw new IllegalArgumentException("method.length() == 0");
        // For example, setMethod("GET", payload) fails here if MethodRules disallows a body, and
        // setMethod("POST", null) fails in the next check.
        if (requestBody != null && !MethodRules.permitsBody(method)) {
            throw new IllegalArgumentException(Strings.concat("method ", method, " must not have a request body."));
        }
        if (requestBody == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT"))) {
            throw new IllegalArgumentException(Strings.concat("method ", method, " must have a request body."));
        }
        this.method = method;
        this.body = requestBody;
    }
    @Override
    public ArgumentVisitor visitAnnotation(QualifiedId res, Identifier req) { return ((AnnotationCollector) this.state).visitAnnotation(res, req); }
    @Override
    public void visitClassLiteral(Identifier name, ClassLiteral literal) { ((AnnotationCollector) this.state).visitClassLiteral(name, literal); }
    @Override
    public void visitEnd() {
        ((AnnotationCollector) this.method).visitEnd();
        AnnotationCollector ref = (AnnotationCollector) this.callbacks;
        Identifier status = (Identifier) this.body;
        // The value for the identifier in body is built from the list held in context, then
        // wrapped before it enters the collector's results map.
        WrappedValue record = new WrappedValue((ConstantValue) Lists.single((ArrayList) this.context));
        ((HashMap) ref.results).put(status, record);
    }

    public void setUrl(String url) {
        if (url == null) throw new NullPointerException("url == null");
        // WebSocket schemes are mapped to their HTTP equivalents
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:".concat(url.substring(3));
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:".concat(url.substring(4));
        }
        this.state = Url.parse(url);
    }
    /**
     * Removes key from the HeaderSet stored in callbacks.
     */
    public void setTag(String key) { ((HeaderSet) this.callbacks).remove(key); }
    @Override
    public void visit(Identifier target, Object value) { ((AnnotationCollector) this.state).visit(target, value); }
    @Override
    public ArrayVisitor visitArray(Identifier name) { return ((AnnotationCollector) this.state).visitArray(name); }
    @Override
    public void onResponse(JSONObject o) {
        // In the login role, method holds the IMEI and callbacks the password, which are copied
        // into AppConfig and the SharedPreferences editor held in state.
        String imei = (String) this.method;
        AppConfig.loginImei = imei;
        AppConfig.imeiSource = "password";

        SharedPreferences.Editor e = (SharedPreferences.Editor) this.state;
        e.putString("loginIMEI", imei);
        e.putString("loginPassword", (String) this.callbacks);
        e.putString("imeiSource", "password");
        // apply commits the three preference writes asynchronously.
        e.apply();

        LoginMethodActivity a = (LoginMethodActivity) this.context;
        a.sessionManager.setLoginMethod("password");
        // The activity finishes after starting MainActivity, so back navigation does not return to
        // the login screen.
        a.startActivity(new Intent(a, MainActivity.class));
        a.finish();
    }
    @Override
    public void onError(RequestError e) {
        // Logs the error response, then shows the failure message in red in the TextView held in
        // body.
        Log.e("Testing", e.response.toString());
        TextView textView = (TextView) this.body;
        textView.setText(R.string.login_failed);
        textView.setTextColor(Color.RED);
    }
    @Override
    public void visitEnum(Identifier name, QualifiedId classId, Identifier entryName) { ((AnnotationCollector) this.state).visitEnum(name, classId, entryName); }
    public void putValue(Object value, String key) {
        Preconditions.requireParameter(key, "key");
        ((LinkedHashMap) this.state).put(key, value);
        MutableFlow adapter = (MutableFlow) ((LinkedHashMap) this.callbacks).get(key);
        // A null value is replaced by Sentinels.NULL_VALUE before reaching either flow, while the
        // map in state stores the raw null.
        Symbol adapterValue = Sentinels.NULL_VALUE;
        if (adapter != null) {
            ((FlowState) adapter).update(null, value == null ? adapterValue : value);
        }
        // The same value also goes to a second flow registered under the key in body, and either
        // flow may be absent.
        MutableFlow options = (MutableFlow) ((LinkedHashMap) this.body).get(key);
        if (options != null) {
            ((FlowState) options).update(null, value == null ? adapterValue : value);
        }
    }
}
