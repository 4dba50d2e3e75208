/*
 * Plain holder for one stored answer. It records the question and container it belongs to, the
 * response text, where and when it was made, and its attachments and status. Local ids (id,
 * containerId) sit beside remote ones (remoteId, remoteContainerId).
 */
package com.pelvazo.visitormanagement.model;

/**
 * One row of the local answer table: a question's response in a container (VMin, VMout, VMcovid)
 * with its attachments as "type:path,...".
 */
public class Answer {
    private int id, questionId, questionOrder, remoteId, remoteContainerId, modified;
    /**
     * Only containerId is a long; the other ids are int, so moving a value between them needs a
     * cast.
     */
    private long containerId;
    /**
     * Primitive doubles, so a missing position reads as 0.0 and not as null.
     */
    private double gpsLat, gpsLong;
    /**
     * createdDate is text, not a timestamp, so sorting by it depends on its string format.
     */
    private String createdDate, containerType, response, metaData, fileList, status;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public double getGpsLat() { return gpsLat; }
    public void setGpsLat(double gpsLat) { this.gpsLat = gpsLat; }
    public double getGpsLong() { return gpsLong; }
    public void setGpsLong(double gpsLong) { this.gpsLong = gpsLong; }
    public int getQuestionId() { return questionId; }
    public void setQuestionId(int questionId) { this.questionId = questionId; }
    public String getContainerType() { return containerType; }
    public void setContainerType(String containerType) { this.containerType = containerType; }
    public long getContainerId() { return containerId; }
    public void setContainerId(long containerId) { this.containerId = containerId; }
    public void setRemoteContainerId(int remoteContainerId) { this.remoteContainerId = remoteContainerId; }
    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
    public int getModified() { return modified; }
    public String getMetaData() { return metaData; }
    public void setMetaData(String metaData) { this.metaData = metaData; }
    public String getFileList() { return fileList; }
    public void setFileList(String fileList) { this.fileList = fileList; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getQuestionOrder() { return questionOrder; }
    public void setQuestionOrder(int questionOrder) { this.questionOrder = questionOrder; }
    public int getRemoteId() { return remoteId; }
    public void setRemoteId(int remoteId) { this.remoteId = remoteId; }
}
