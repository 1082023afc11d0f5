package com.norsalin.helpticket.event;

import com.norsalin.helpticket.HelpTicket;
import com.norsalin.helpticket.object.SQLTicket;
import com.norsalin.helpticket.object.Ticket;
import com.norsalin.helpticket.utils.ChatTools;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class HelpTicketPlayerListener implements Listener {
	private final HelpTicket plugin;

	public HelpTicketPlayerListener(HelpTicket instance) {
		this.plugin = instance;
	}

	/**
	 * MONITOR runs after all other priorities, so this handler only observes the join and never
	 * changes its outcome.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void playerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		if (this.plugin.isStaff(player)) {
			int numTickets = SQLTicket.getAllOpenTickets().size();
			if (numTickets != 0) {
				// Exactly one open ticket picks the singular text and two or more pick the plural;
				// zero sends nothing.
				if (numTickets == 1)
					ChatTools.formatAndSend(this.plugin.language.getHeader()
							+ this.plugin.language.getAutoStaffMessageSingular()
							.replaceAll("%numTickets", "" + numTickets), player);
				else
					ChatTools.formatAndSend(this.plugin.language.getHeader()
							+ this.plugin.language.getAutoStaffMessagePlural()
							.replaceAll("%numTickets", "" + numTickets), player);
			}

			this.plugin.addToStaff(player);
		}
		// Runs for every joining player, staff included; each unread ticket sends its update text
		// as header-prefixed lines.
		for (Ticket t : SQLTicket.getPlayersOpenTickets(player.getName())) {
			if (!t.getHasRead()) {
				for (String line : t.preformReplace(this.plugin.language.getUpdateMessage()))
					ChatTools.formatAndSend(this.plugin.language.getHeader() + line, player);
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void playerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// Undoes the addToStaff done on join.
		if (this.plugin.isStaff(player))
			this.plugin.removeFromStaff(player);
	}
}
