{"resource": "catchShootDataTopTen.js", "resultSets": [{"name": "catchShoot", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "PTS_TOT", "PTS", "FGM", "FGA", "FG_PCT", "FG3M", "FG3A", "FG3_PCT", "EFG_PCT"], "rowSet": [
  ["1630011", "Caleb Whitfield", "Caleb", "Whitfield", "NOR", 25, 34.6, 135, 5.4, 2.1, 5.3, 0.396, 1.2, 3.1, 0.387, 0.509],
  ["1630016", "Jordan Ellis", "Jordan", "Ellis", "SUN", 23, 34.6, 133, 5.8, 2.2, 5.8, 0.379, 1.3, 3.3, 0.394, 0.491],
  ["1630026", "Cole Hammond", "Cole", "Hammond", "PIN", 25, 34.6, 125, 5.0, 1.9, 4.2, 0.452, 1.1, 2.8, 0.393, 0.583],
  ["1630001", "Marcus Hale", "Marcus", "Hale", "HAR", 23, 34.6, 124, 5.4, 2.1, 4.8, 0.438, 1.2, 3.1, 0.387, 0.563],
  ["1630006", "Isaiah Crowe", "Isaiah", "Crowe", "RIV", 24, 34.6, 115, 4.8, 1.8, 4.3, 0.419, 1.1, 2.8, 0.393, 0.547]]}]}
