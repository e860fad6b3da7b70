{"resource": "drivesDataTopTen.js", "resultSets": [{"name": "drives", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "FG_PCT", "DVS_TOT", "DPP_TOT", "DVS", "DPP", "DTP", "PTS_48"], "rowSet": [
  ["1630006", "Isaiah Crowe", "Isaiah", "Crowe", "RIV", 24, 34.6, 0.46, 343, 214, 14.3, 8.9, 12.0, 12.3],
  ["1630011", "Caleb Whitfield", "Caleb", "Whitfield", "NOR", 25, 34.6, 0.42, 330, 205, 13.2, 8.2, 11.1, 11.4],
  ["1630016", "Jordan Ellis", "Jordan", "Ellis", "SUN", 23, 34.6, 0.38, 313, 193, 13.6, 8.4, 11.3, 11.7],
  ["1630001", "Marcus Hale", "Marcus", "Hale", "HAR", 23, 34.6, 0.5, 308, 191, 13.4, 8.3, 11.2, 11.5],
  ["1630026", "Cole Hammond", "Cole", "Hammond", "PIN", 25, 34.6, 0.52, 305, 190, 12.2, 7.6, 10.3, 10.5]]}]}
