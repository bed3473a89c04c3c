/*
 * Broadcasts a rotating list of configured chat messages to the whole server at a fixed interval.
 * On enable it creates the data folder, writes the default config.yml if it is absent, reads the
 * header, interval and messages, and then schedules a repeating task that calls
 * broadcastNextMessage. messageIndex is shared state that advances once per broadcast and wraps
 * around the list. An op player's "reload" command rereads the config and restarts the rotation,
 * but it does not reschedule the task, so a new interval only takes effect on the next enable.
 */
package com.welvelio.bukkit.AutoAnnounce;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoAnnounce extends JavaPlugin{
	Logger log = Logger.getLogger("Minecraft");
	String dir = "plugins" + File.separator + "AutoAnnounce";
	
	/**
	 * Prefix for replies sent to the player who ran a command.
	 */
	String tag = ChatColor.YELLOW + "[AutoAnnounce] " + ChatColor.WHITE;
	
	Runnable announcer = null;
	/**
	 * Stays -1 until setupRunnables schedules the task; onDisable cancels whatever id is stored
	 * here.
	 */
	int announcerID = -1;
	int messageIndex = 0;
	
	/**
	 * Minutes between broadcasts; loadConfig replaces this default.
	 */
	protected int interval = 5;
	protected String messageHead = ChatColor.RED + "Announcement: ";
	
	protected ArrayList<String> messages = new ArrayList<String>();
	protected File dataFolder = null;

	@Override
	public void onDisable() {
		// Stops the repeating broadcast so it does not keep firing after the plugin is disabled.
		getServer().getScheduler().cancelTask(announcerID);
		log.info("[AutoAnnounce] Disabled.");
	}
	
	@Override
	public void onEnable() {
		dataFolder = getDataFolder();
		if(!dataFolder.isDirectory()) dataFolder.mkdirs();
		
		File f = new File(dataFolder, "config.yml");
		if(!f.exists()) saveDefaultConfig();
		
		// The config must be loaded before setupRunnables, because the task period is computed
		// from interval when it is scheduled.
		loadConfig();
		
		setupRunnables();
		
		log.info("[AutoAnnounce] Successfully Enabled.");
	}
	
	/**
	 * With interval 5, the first broadcast comes after 1200 ticks (one minute) and later ones
	 * every 6000 ticks.
	 */
	public void setupRunnables(){
		
		announcer = new Runnable(){
			public void run(){
				broadcastNextMessage();
			}
		};
		
		// 1200 ticks is one minute; the interval is given in minutes
		announcerID = getServer().getScheduler().scheduleSyncRepeatingTask(this, announcer, 1200, 1200 * interval);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args ) {
		Player p = null;
		if(sender instanceof Player)
			p = (Player) sender;
		
		if(cmd.getName().equalsIgnoreCase("aa") || cmd.getName().equalsIgnoreCase("AutoAnnounce")){
			// Console and other non-player senders get no response.
			if(p == null)
				return true;
			
			if(args.length == 1 && args[0].equalsIgnoreCase("reload")){
				// Non-ops and any other arguments are silently ignored; returning true stops
				// Bukkit from printing the usage text.
				if(!p.isOp()) return true;
				loadConfig();
				// Restarts the rotation at the first message of the newly loaded list.
				messageIndex = 0;
				p.sendMessage(tag + "Config Reloaded.");
			}
		}
		
		return true;
		
	}
	
	public void loadConfig(){
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		
		String header = config.getString("MessageHeader");
		// "MessageHeader:" left empty reads as no header.
		if(header == null) header = "";
		messageHead = processMessageColor(header);
		interval = config.getInt("AnnounceInterval");
		
		messages.clear();
		List<?> list = config.getList("Messages");
		// "Messages:" left empty reads as no list: there is nothing to announce.
		if(list == null) return;
		for(Object s: list){
			// A list entry that is not a string makes this cast throw ClassCastException.
			messages.add((String) s);
		}
		
	}
	
	public void broadcastNextMessage(){
		// With no messages there is nothing to announce.
		if(messages.isEmpty()) return;
		Bukkit.broadcastMessage(messageHead + ChatColor.WHITE + " " + getNextMessage());
	}
	
	public String getNextMessage(){
		// The modulo wraps the index around the list, so with 3 messages an index of 4 picks the
		// second message.
		String message = messages.get(messageIndex % messages.size());
		// Stored messages keep their raw "&" codes, and the codes are converted again on every
		// broadcast.
		message = processMessageColor(message);
		
		messageIndex++;
		return message;
	}
	
	// Replaces each "&x" pair with the matching chat color
	public String processMessageColor(String m){
		String rest = m;
		String first = "";
		
		String message = "";
		while(!rest.isEmpty()){
			first = ("" + rest.charAt(0));
			if(first.equals("&") && rest.length() > 1){
				// An "&" takes two characters, so "&cHi" becomes RED + "Hi"; an unknown letter gives
				// WHITE. An "&" at the end stays as it is.
				message += getColor(rest.substring(0, 2));
				rest = rest.substring(2);
			}else{
				message += first;
				rest = rest.substring(1);
			}	
		}
		return message;
	}
	
    /**
     * Accepts "&x", a bare "x", or "&NAME" compared case-insensitively. processMessageColor only
     * passes two-character "&x" pairs, so only the first form reaches here from there. Formatting
     * codes such as bold need the "&" and have no bare form. Anything unmatched gives WHITE.
     */
    public ChatColor getColor(String c){
    	ChatColor color = null;
    	
    	if(c.equals("&1") || c.equals("1") || c.equalsIgnoreCase("&DARK_BLUE"))
    		color = ChatColor.DARK_BLUE;
    	else if(c.equals("&2") || c.equals("2") || c.equalsIgnoreCase("&DARK_GREEN"))
    		color = ChatColor.DARK_GREEN;
    	else if(c.equals("&3") || c.equals("3") || c.equalsIgnoreCase("&DARK_AQUA"))
    		color = ChatColor.DARK_AQUA;
    	else if(c.equals("&4") || c.equals("4") || c.equalsIgnoreCase("&DARK_RED"))
    		color = ChatColor.DARK_RED;
    	else if(c.equals("&5") || c.equals("5") || c.equalsIgnoreCase("&DARK_PURPLE"))
    		color = ChatColor.DARK_PURPLE;
    	else if(c.equals("&6") || c.equals("6") || c.equalsIgnoreCase("&GOLD"))
    		color = ChatColor.GOLD;
    	else if(c.equals("&7") || c.equals("7") || c.equalsIgnoreCase("&GRAY"))
    		color = ChatColor.GRAY;
    	else if(c.equals("&8") || c.equals("8") || c.equalsIgnoreCase("&DARK_GRAY"))
    		color = ChatColor.DARK_GRAY;
    	else if(c.equals("&9") || c.equals("9") || c.equalsIgnoreCase("&BLUE"))
    		color = ChatColor.BLUE;
    	else if(c.equals("&0") || c.equals("0") || c.equalsIgnoreCase("&BLACK"))
    		color = ChatColor.BLACK;
    	else if(c.equals("&a") || c.equals("a") || c.equalsIgnoreCase("&GREEN"))
    		color = ChatColor.GREEN;
    	else if(c.equals("&b") || c.equals("b") || c.equalsIgnoreCase("&AQUA"))
    		color = ChatColor.AQUA;
    	else if(c.equals("&c") || c.equals("c") || c.equalsIgnoreCase("&RED"))
    		color = ChatColor.RED;
    	else if(c.equals("&d") || c.equals("d") || c.equalsIgnoreCase("&LIGHT_PURPLE"))
    		color = ChatColor.LIGHT_PURPLE;
    	else if(c.equals("&e") || c.equals("e") || c.equalsIgnoreCase("&YELLOW"))
    		color = ChatColor.YELLOW;
    	else if(c.equals("&k") || c.equalsIgnoreCase("&MAGIC"))
    		color = ChatColor.MAGIC;
    	else if(c.equals("&u") || c.equalsIgnoreCase("&UNDERLINE"))
    		color = ChatColor.UNDERLINE;
    	else if(c.equals("&i") || c.equalsIgnoreCase("&ITALIC"))
    		color = ChatColor.ITALIC;
    	else if(c.equals("&s") || c.equalsIgnoreCase("&STRIKETHROUGH"))
    		color = ChatColor.STRIKETHROUGH;
    	else if(c.equals("&v") || c.equalsIgnoreCase("&BOLD"))
    		color = ChatColor.BOLD;
    	else color = ChatColor.WHITE;
    	
    	return color;
    }

}
