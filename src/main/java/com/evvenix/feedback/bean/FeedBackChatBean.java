package com.evvenix.feedback.bean;

/**
 * One message of a feedback conversation: the user's question (is_question), the user's later
 * messages (is_user) and the staff's answers. create_time in seconds. A message the user is
 * sending is local (isLocal, its picture a file path) with status "sending", "success" or
 * "failed".
 */
public class FeedBackChatBean implements java.io.Serializable {
    private String feedback_id;
    private String content;
    private String pic_path;
    private String attachment_id;
    /**
     * Seconds, as text: parse it and multiply by 1000 for a Java millisecond time.
     */
    private String create_time;
    /**
     * Both flags false means the message counts as a staff answer, which is also what a message
     * lacking them gets.
     */
    private boolean is_user;
    private boolean is_question;
    /**
     * No field is transient, so the local fields are serialized along with the rest.
     */
    private boolean isLocal;
    private String status;

    public String getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean getIs_user() {
        return is_user;
    }

    public void setIs_user(boolean is_user) {
        this.is_user = is_user;
    }

    public boolean getIs_question() {
        return is_question;
    }

    public void setIs_question(boolean is_question) {
        this.is_question = is_question;
    }

    public boolean getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
