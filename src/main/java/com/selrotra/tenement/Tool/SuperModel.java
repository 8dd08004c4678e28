/*
 * Base type for JsonTool models, turning a JSON string into a named field type.
 */
package com.selrotra.tenement.Tool;

public abstract class SuperModel {

    public abstract Object changeType(String value, String typeName);

}
