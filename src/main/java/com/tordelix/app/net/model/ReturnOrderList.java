/*
 * Extends OrderList with a prompt and a return address, using hand-written getters and setters
 * instead of Lombok.
 */
package com.tordelix.app.net.model;

public class ReturnOrderList extends OrderList {

    private String prompt;
    private String returnAddress;

    public String getPrompt() {
        return prompt;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    /**
     * Prints only the two fields declared here, so nothing inherited from OrderList shows up.
     */
    @Override
    public String toString() {
        return "ReturnOrderList{" +
                "returnAddress='" + returnAddress + '\'' +
                ", prompt='" + prompt + '\'' +
                '}';
    }
}
