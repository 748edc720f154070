/*
 * Bundles a PromptConfig with the editor Session it applies to, and derives the session key and
 * schema name from that session. Instances come only from getQueryConfig, which stores both
 * arguments as given.
 */
package com.norrolix.common.sql.assistant.prompt.config;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.assistant.prompt.cache.session.SessionCenter;

import java.io.Serializable;

public class QueryConfig implements Serializable {

    private static final long serialVersionUID = -6967825289192905086L;
    private PromptConfig promptConfig;
    private Session editorSession;

    /**
     * Private, so outside code must build instances through getQueryConfig.
     */
    private QueryConfig() {

    }

    public static QueryConfig getQueryConfig(PromptConfig promptConfig, Session editorSession) {
        QueryConfig queryConfig = new QueryConfig();
        queryConfig.promptConfig = promptConfig;
        queryConfig.editorSession = editorSession;
        return queryConfig;
    }

    public PromptConfig getPromptConfig() {
        return promptConfig;
    }

    public void setPromptConfig(PromptConfig promptConfig) {
        this.promptConfig = promptConfig;
    }

    /**
     * Passes editorSession to SessionCenter without a null check, unlike getSchemaName.
     */
    public String getSessionKey() {
        return SessionCenter.getSessionKey(editorSession);
    }

    /**
     * A null session yields an empty string rather than null; otherwise the session's own schema
     * value is returned unchanged.
     */
    public String getSchemaName() {
        if (editorSession == null) {
            return "";
        } else {
            return editorSession.getSchema();
        }
    }

    public Session getEditorSession() {
        return editorSession;
    }

    public void setEditorSession(Session editorSession) {
        this.editorSession = editorSession;
    }

}
