/*
 * Carries three counters about a topic (owner follow status, comment count, like count) as plain
 * ints that default to 0 and are set without checks; TopicInfo declares fields with the same three
 * names.
 */
package com.dordavio.camera.ui.topic.model;

public class TopicExtendInfo {
    private int ownerConcernStatus;
    private int commentSum;
    private int topicLikeSum;

    public int getOwnerConcernStatus() {
        return ownerConcernStatus;
    }

    public void setOwnerConcernStatus(int ownerConcernStatus) {
        this.ownerConcernStatus = ownerConcernStatus;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public int getTopicLikeSum() {
        return topicLikeSum;
    }

    public void setTopicLikeSum(int topicLikeSum) {
        this.topicLikeSum = topicLikeSum;
    }
}
