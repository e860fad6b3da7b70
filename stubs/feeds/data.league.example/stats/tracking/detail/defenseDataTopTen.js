{"resource": "defenseDataTopTen.js", "resultSets": [{"name": "defense", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "STL", "BLK", "BLK_TOT", "FGM_DEFEND_RIM", "FGA_DEFEND_RIM", "FGP_DEFEND_RIM"], "rowSet": [
  ["1630028", "Brody Kern", "Brody", "Kern", "PIN", 23, 30.7, 0.5, 2.7, 62, 6.4, 14.6, 0.438],
  ["1630003", "Elliot Brandt", "Elliot", "Brandt", "HAR", 24, 30.7, 0.6, 2.3, 55, 5.6, 12.4, 0.452],
  ["1630018", "Gideon Fry", "Gideon", "Fry", "SUN", 24, 30.7, 0.6, 2.2, 53, 5.5, 12.1, 0.455],
  ["1630008", "Owen Redmond", "Owen", "Redmond", "RIV", 25, 30.7, 0.6, 2.0, 50, 5.1, 11.1, 0.459],
  ["1630023", "Quentin Shaw", "Quentin", "Shaw", "MES", 25, 30.7, 0.6, 2.0, 50, 5.1, 11.1, 0.459]]}]}
