/*
 * Marker interface that adds no methods to ToolController.
 */
package se.elnolia.cello.em.fm.common.controller.ifc;

public interface LogToolController extends ToolController {

}
