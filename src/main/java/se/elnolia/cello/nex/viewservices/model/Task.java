/*
 * Acts as a named Swing Action that, when fired, runs an operating system command, opens the MO
 * Properties tool with an action, or starts a tool, chosen by the type constant given at
 * construction. Action values live in a map whose "Name" entry is set by the constructor; callers
 * may store LDNs there with putValue before the action fires, and the action and tool paths merge
 * them into a copy of the construction arguments. Failures are logged, and tool failures are also
 * reported through the tool services UI when one is present.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.Action;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.UI;
import se.elnolia.cello.nex.toolservices.ToolServicesI;

public class Task implements Action
{
    public static final int ACTION = 0;// action - send to the Plugin tool, MO Properties
    // and execute
    public static final int COMMAND = 1;// execute the command
    public static final int TOOL = 2;// start the tool

    private int type;
    private boolean enabled = true;
    private String cmdString = null;
    private Properties originalArguments = null;
    /**
     * Backs getValue and putValue; the "Name" entry seeded in the constructor is what getName
     * reads, so overwriting it through putValue changes the name too.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();
    private ToolServicesI toolServ;
    private boolean isResource;
    

    /**
     * Constructor for task
     * 
     * @param actionType
     * @param name
     * @param commandString
     * @param toolArguments
     * @param toolServices
     */
    public Task(int actionType, String name, String commandString, Properties toolArguments, ToolServicesI toolServices)
    {
        this(actionType, name, commandString, false, toolArguments, toolServices);
    }

    /**
     * 
     * @param actionType
     * @param name
     * @param commandString
     * @param isResource
     * @param toolArguments
     * @param toolServices
     */
    public Task(int actionType, String name, String commandString, boolean isResource, Properties toolArguments,
            ToolServicesI toolServices)
    {
        this.type = actionType;
        this.cmdString = commandString;
        // Kept by reference; each execution copies it into a fresh Properties, so per-run LDNs are
        // never written into it.
        this.originalArguments = toolArguments;
        this.toolServ = toolServices;
        this.map.put("Name", name);
        this.isResource = isResource;
    }

    /**
     * Get command string
     */
    public String getCmdString()
    {
        return this.cmdString;
    }

    /**
     * Get name
     */
    public String getName()
    {
        return (String) this.map.get("Name");
    }

    public int getType()
    {
        return this.type;
    }

    @Override
    public Object getValue(String key)
    {
        return this.map.get(key);
    }

    @Override
    public void putValue(String key, Object value)
    {
        this.map.put(key, value);
    }

    @Override
    public void setEnabled(boolean b)
    {
        this.enabled = b;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Listeners are neither stored nor notified, so setEnabled and putValue changes are not
     * broadcast.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // A type other than the three constants makes firing a no-op.
        if (this.type == COMMAND)
        {
            executeCommand();
        }
        else if (this.type == ACTION)
        {
            executeAction();
        }
        else if (this.type == TOOL)
        {
            executeTool();
        }
    }

    private void executeCommand()
    {
        try
        {
            NexLog.logger().info("Executing command" + this.cmdString);
            // Runtime.exec splits the string on whitespace into program and arguments, and does
            // not wait for the process to finish.
            Runtime.getRuntime().exec(this.cmdString);
        }
        catch (Exception e)
        {
            NexLog.logger().warning("Failed to ececute the command: " + this.cmdString + "\n" + NexLog.stackToString(e));
        }
    }


    private void executeAction()// MO Properties tool
    {// Launch MO Properties tool with the action
        NexLog.logger().fine("Launching MO Properties to execute action" + this.cmdString);
        Properties props = new Properties();
        props.putAll(this.originalArguments);
        // The command string is passed as the action to run, and LDNs from the map, when present,
        // replace any LDNs already in the original arguments.
        props.put(ToolServicesI.MOACTION_KEY, this.cmdString);
        if (null != this.getValue(ToolServicesI.LDNs_KEY))
        {
            props.put(ToolServicesI.LDNs_KEY, this.getValue(ToolServicesI.LDNs_KEY));// add MO's LDNs
        }
        try
        {
            this.toolServ.startMoPropsTool(props);
        }
        catch(Exception ex)
        {
            NexLog.logger().warning("Was not able to start MO Properties\n" + NexLog.stackToString(ex));
        }
    }


    private void executeTool()
    {
        NexLog.logger().info("Task will start tool " + this.cmdString);
        NexLog.logger().fine("Task executeTool LDNs in arguments:" + this.originalArguments.get(ToolServicesI.LDNs_KEY));
        NexLog.logger().fine("Task executeTool LDNs in map:" + this.map.get(ToolServicesI.LDNs_KEY));
        // Copy the arguments so the defaults are left unchanged
        Properties props = new Properties();
        props.putAll(this.originalArguments);
        // Unlike executeAction, LDNs from the map are used only when the original arguments lack
        // them, and are stored in their toString form; arguments that already hold LDNs keep them
        // even if putValue set others.
        if (null == this.originalArguments.get(ToolServicesI.LDNs_KEY))
        {
            Object ldnObj = this.map.get(ToolServicesI.LDNs_KEY);
            if (null != ldnObj)
            {
                NexLog.logger().info("Task read argument LDNs: " + ldnObj);
                props.setProperty(ToolServicesI.LDNs_KEY, ldnObj.toString());
            }
        }
        try
        {
            this.toolServ.startAnyTool(this.cmdString, props, this.isResource);
        }
        catch (Exception exep)
        {
            NexLog.logger().warning("Was not able to start the tool\n" + NexLog.stackToString(exep));
            // The UI may be null, in which case the failure is only logged.
            UI theUI = this.toolServ.getUI();
            if (null != theUI)
            {
                theUI.setMessage("Failed to start a tool", "The tool " + this.cmdString + " could not be started.", exep, false);
            }
        }
    }
}
