/*
 * Handles the plugin's command for players, building and managing dungeons in the plugin's shared
 * state. onCommand dispatches first on the number of arguments and then on the first word, reading
 * and writing d.dungeonsList, d.selectedDungeon, d.mobPacksList and d.playerState. Build commands
 * need a dungeon chosen first with create or select. A created dungeon joins dungeonsList only
 * when build save passes its checks. baseDisplay prints the help text in pages of six.
 */
package com.Welvelio.bukkit.Dungeons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandManager implements CommandExecutor {
	
	/**
	 * Plugin instance whose maps and selectedDungeon the subcommands read or change.
	 */
	private Dungeons d;

    public CommandManager(Dungeons instance) {
	d = instance;
    }
    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
	
	// Console and other non-player senders get no reply; returning true also keeps Bukkit from
	// printing the usage text.
	if (!(sender instanceof Player)) {
	    return true;
	}
	Player p = (Player) sender;
	if (args.length==0){
	    baseDisplay(p, 1);
	    return true;
	}
	if (args.length==1){
	    if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h") || args[0].equalsIgnoreCase("?")){
		baseDisplay(p, 1);
		return true;
	    }
	    if (args[0].equalsIgnoreCase("select") || args[0].equalsIgnoreCase("create")){
		p.sendMessage(ChatColor.AQUA+"[Dungeons]"+ChatColor.WHITE+" Provide a Dungeon name.");
		return true;
	    }
	    if (args[0].equalsIgnoreCase("reload")){
		d.reload();
		return true;
	    }
	    if (args[0].equalsIgnoreCase("load")){
		d.loadAll();
		return true;
	    }
	}
	if (args.length==2){
	    if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h") || args[0].equalsIgnoreCase("?")){
		try {
		    // A word such as "help x" fails to parse and gets the error message; a number that is
		    // too large, such as "help 9", is clamped inside baseDisplay.
		    int page = Integer.parseInt(args[1]);
		    baseDisplay(p, page);
		} catch (Exception e){
		    p.sendMessage(ChatColor.AQUA+"[Dungeons]"+ChatColor.WHITE+" Provide a valid page number.");
		}
		return true;
	    }
	    if (args[0].equalsIgnoreCase("select")){
		Dungeon dungeon = null;
		// Names are compared ignoring case, so "select crypt" finds "Crypt"; the first match wins.
		for (String s: d.dungeonsList.keySet()){
		    Dungeon dun = d.dungeonsList.get(s);
		    if (dun.name.equalsIgnoreCase(args[1])){
			dungeon = dun;
			break;
		    }
		}
		if (dungeon==null){
		    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+args[1]+" is not a Dungeon.");
		    return true;
		} else {
		    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+args[1]+" set to the selected Dungeon.");
		    d.selectedDungeon = dungeon;
		    return true;
		}
	    }
	    if (args[0].equalsIgnoreCase("create")){
		// The object is built before the check so its name can be echoed back; containsKey matches
		// the key exactly, so a name that differs only in case passes.
		Dungeon dun = new Dungeon(d, args[1]);
		if (d.dungeonsList.containsKey(args[1])){
		    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+dun.name+" This Dungeon already exists.");
		    return true;
		} else {
		    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+dun.name+" Created and set to selected Dungeon.");
		    // The new dungeon is not put into dungeonsList here; build save does that once the
		    // dungeon is complete.
		    d.selectedDungeon = dun;
		    return true;
		}
	    }
	    if (args[0].equalsIgnoreCase("b") || args[0].equalsIgnoreCase("build")){
		if (d.selectedDungeon==null){
		    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Select a Dungeon to edit.");
		    return true;
		} else {
		    if (args[1].equalsIgnoreCase("addqueue")){
			// The state is keyed by the player's name rather than by the Player object.
			d.playerState.put(p.getName(), Dungeons.PlayerState.ADDQUEUE);
			p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Click the half-slab block to make it a Auto-Queue Block.");
			return true;
		    }
		    if (args[1].equalsIgnoreCase("setspawn")){
			Location tempLoc = p.getLocation();
			// The spawn must lie inside the dungeon region; setlobby below takes any location.
			if (!d.util.insideDungeon(d.selectedDungeon, tempLoc)){
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Spawn Location not inside Dungeon.");
			    return true;
			} else {
			    d.selectedDungeon.startPoint = tempLoc; 
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Spawn Location set.");
			    return true;
			}
		    }
		    if (args[1].equalsIgnoreCase("setlobby")){
			Location tempLoc = p.getLocation();
			Lobby tempLobby = new Lobby();
			tempLobby.spawnPoint=tempLoc;
			d.selectedDungeon.lobby=tempLobby;
			p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Lobby Location set.");
			return true;
		    }
		    if (args[1].equalsIgnoreCase("setMin")){
			p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Please add a number.");
		    }
		    if (args[1].equalsIgnoreCase("setMax")){
			p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Please add a number.");
		    }
		    if (args[1].equalsIgnoreCase("save")){
			// Both corners, the start point and the lobby must all be set; only then is the
			// dungeon added to the list, if it is absent, and all dungeons are saved.
			if (d.selectedDungeon.x1==null || d.selectedDungeon.y1==null || d.selectedDungeon.startPoint==null || d.selectedDungeon.lobby==null){
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Finish setting up this Dungeon before saving.");
			    return true;
			} else {
			    if (!d.dungeonsList.containsKey(d.selectedDungeon.name))d.dungeonsList.put(d.selectedDungeon.name, d.selectedDungeon);
			    d.saveDungeons();
			}
			return true;
		    }
		}
	    }
	}
	if (args.length==3){
	    if (args[0].equalsIgnoreCase("b") || args[0].equalsIgnoreCase("build")){
		if (d.selectedDungeon==null){
		    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Select a Dungeon to edit.");
		    return true;
		} else {
		    if (args[1].equalsIgnoreCase("setMin")){
			try {
			    // The number is stored as given, so "build setMin 3" sets minPlayers to 3, which
			    // canStart compares with the queue size.
			    d.selectedDungeon.minPlayers = Integer.parseInt(args[2]);
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Minimum Players set.");
			    return true;
			} catch (NumberFormatException e){
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Please add a number.");
			}
		    }
		    if (args[1].equalsIgnoreCase("setMax")){
			try {
			    d.selectedDungeon.maxPlayers = Integer.parseInt(args[2]);
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Maximum Players set.");
			    return true;
			} catch (NumberFormatException e){
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"Please add a number.");
			}
		    } 
		    if (args[1].equalsIgnoreCase("addMobPack") || args[1].equalsIgnoreCase("addPack")){
			Location loc = p.getLocation();
			if (!d.mobPacksList.containsKey(args[2])){
			    p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"This is not a valid MobPack name.");
			    return true;
			} else {
			    if (!d.util.insideDungeon(d.selectedDungeon, loc)){
				p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"You are not inside the selected Dungeon.");
				return true;
			    } else {
				p.sendMessage(ChatColor.AQUA+"[Dungeons] "+ChatColor.WHITE+"MobPack "+args[2]+" Set to this Location.");
				// A copy of the template is placed so the stored template keeps no location. The
				// pack goes to bossPacks or mobPacks, chosen by isBossPack, under the current
				// counter. The counter then advances so the next pack gets a new id, and all
				// dungeons are saved at once.
				MobPack mp = d.util.copyTemplateMobPack(d.mobPacksList.get(args[2]));
				mp.loc=loc;
				if (mp.isBossPack){
				    d.selectedDungeon.bossPacks.put(d.selectedDungeon.counter, mp);
				} else {
				    d.selectedDungeon.mobPacks.put(d.selectedDungeon.counter, mp);
				}
				d.selectedDungeon.counter++;
				d.saveDungeons();
				return true;
			    }
			}
		    }
		}
	    }
	}
	
	// Returning false lets Bukkit show the command's usage text.
	return false;
    }
    
    //Shows the player a page of the commands; a page past the last shows the last.
    public void baseDisplay(Player p, int pageNumber){
	String[][] commands = {
	    {"help [page]", "Shows these pages."},
	    {"create NAME", "Creates a Dungeon and selects it."},
	    {"select NAME", "Selects a saved Dungeon to edit."},
	    {"reload", "Saves, then restarts Dungeons."},
	    {"load", "Reads the Dungeon files again."},
	    {"build addqueue", "Click a half slab to make it a queue block."},
	    {"build setspawn", "Sets the spawn point where you stand."},
	    {"build setlobby", "Sets the lobby where you stand."},
	    {"build setMin N", "Sets the minimum number of players."},
	    {"build setMax N", "Sets the maximum number of players."},
	    {"build addMobPack NAME", "Places a mob pack where you stand (or addPack)."},
	    {"build save", "Saves the selected Dungeon."}};
	int perPage = 6;
	// Ceiling division: 12 commands at 6 per page give (12+5)/6 = 2 pages.
	int pages = (commands.length + perPage - 1) / perPage;
	// Clamps to the range 1..pages, so page 0 or -3 shows page 1.
	int page = Math.max(1, Math.min(pageNumber, pages));
	p.sendMessage(ChatColor.AQUA+"[Dungeons]"+ChatColor.WHITE+" Help Page "+page+"/"+pages);
	// Page 2 prints entries 6 to 11.
	for (int i = (page - 1) * perPage; i < Math.min(page * perPage, commands.length); i++){
	    p.sendMessage(ChatColor.AQUA+"/dungeons "+commands[i][0]+ChatColor.WHITE+" - "+commands[i][1]);
	}
    }

}
